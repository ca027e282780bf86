// A plain stand-in for the AMap 3D map SDK (not the real SDK): only what the app calls.
// Keeps the markers and the camera (target and zoom) of its MapView.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng target = new LatLng(39.90, 116.40);
	float zoom = 10;
	private boolean trafficEnabled;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	void tap(LatLng point, boolean longPress) {
		if (longPress && mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(point);
		} else if (!longPress && mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	/** Markers are not tappable in the stand-in, so this listener is never called. */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	/** No info windows are drawn, so this listener is never called. */
	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	/** Removes all markers. */
	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		zoom = update.zoom;
		view.invalidate();
	}

	/** Moves at once; there is no animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}
}
