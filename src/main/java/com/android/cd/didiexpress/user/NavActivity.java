/*
 * Map screen for one order. onCreate loads the order and its trucker from local storage by the ids
 * in the intent and binds the MapView. setUpMap then places a marker for the sender's address, one
 * for the receiver's, and one for the truck when a trucker row exists. The map is taken from the
 * MapView only after mapView.onCreate has run, and each later lifecycle method forwards to the
 * MapView in turn. A traffic button wired in the layout toggles the traffic layer.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.TruckerInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows an order's start and end and its truck on the map, with the camera on the truck. Extras:
 * "trucker_id" and "order_id" (ints); both must be stored locally.
 */
public class NavActivity extends Activity {
	private MapView mapView;
	private AMap aMap;
	private Order mOrder;
	private TruckerInfo mInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nav);
		// Becomes -1 when the extra is missing, and is then passed to the lookups like any other
		// id.
		int orderId = getIntent().getIntExtra("order_id", -1);
		int truckerId = getIntent().getIntExtra("trucker_id", -1);
		// The order is looked up by a where clause with order_id as its one argument.
		mOrder = DataHelper.getOrdersByid("order_id=?", new String[] { String.valueOf(orderId) });
		mInfo = DataHelper.getTruckerInfo(String.valueOf(truckerId));
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must receive every lifecycle call of this activity.
		mapView.onCreate(savedInstanceState);
		findViewById(R.id.nav_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// getMap is called only after mapView.onCreate, and setUpMap needs aMap to be set.
		aMap = mapView.getMap();
		setUpMap();
	}

	private void setUpMap() {
		LatLng start = new LatLng(mOrder.getS_lat(), mOrder.getS_lng());
		// Hue 120 (green) marks the sender's address, hue 0 (red) the receiver's and hue 240
		// (blue) the truck; anchor 0.5, 0.5 centres each icon on its point.
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(120.0f))
				.title("发货地").snippet(mOrder.getS_address()).position(start));
		aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.icon(BitmapDescriptorFactory.defaultMarker(0.0f))
				.title("收货地").snippet(mOrder.getR_address())
				.position(new LatLng(mOrder.getR_lat(), mOrder.getR_lng())));
		// Without a stored trucker row the camera stays on the start.
		if (mInfo != null) {
			LatLng truck = new LatLng(mInfo.getLat(), mInfo.getLng());
			aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.defaultMarker(240.0f))
					.title(mInfo.getName()).snippet(mInfo.getTruck_num()).position(truck));
			// Zoom level 15 is used in both branches.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(truck, 15));
		} else {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 15));
		}
	}

	/**
	 * android:onClick of the traffic button in activity_nav: switches the traffic layer and the
	 * button's image.
	 */
	public void onTrafficClick(View view) {
		// The state is read back after the switch, so the image follows whatever the map now
		// reports.
		aMap.setTrafficEnabled(!aMap.isTrafficEnabled());
		((ImageView) view).setImageResource(aMap.isTrafficEnabled() ? R.drawable.traffic_on : R.drawable.traffic_off);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
