// A plain stand-in for the AMap 3D map SDK (not the real SDK): only what the app calls.
// A plain view that draws its markers as small red dots and reports a tap as a map click
// (a press held for the long-press timeout as a long click) at the point under the finger.
// The lifecycle calls do nothing.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends View {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xE6));
		paint.setColor(Color.RED);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			boolean longPress = event.getEventTime() - event.getDownTime() >= ViewConfiguration
					.getLongPressTimeout();
			map.tap(toLatLng(event.getX(), event.getY()), longPress);
		}
		return true;
	}

	/** Degrees per pixel at the camera's zoom: 256 pixels span the world at zoom 0. */
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, map.zoom));
	}

	private LatLng toLatLng(float x, float y) {
		double d = degreesPerPixel();
		return new LatLng(map.target.latitude - (y - getHeight() / 2f) * d,
				map.target.longitude + (x - getWidth() / 2f) * d);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double d = degreesPerPixel();
		for (Marker m : map.markers) {
			LatLng p = m.getPosition();
			canvas.drawCircle((float) (getWidth() / 2f + (p.longitude - map.target.longitude) / d),
					(float) (getHeight() / 2f - (p.latitude - map.target.latitude) / d), 8, paint);
		}
	}
}
