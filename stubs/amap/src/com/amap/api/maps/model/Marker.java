// A plain stand-in for the AMap 3D map SDK (not the real SDK): only what the app calls.
package com.amap.api.maps.model;

public class Marker {
	private final LatLng position;

	/** Made by AMap.addMarker. */
	public Marker(MarkerOptions options) {
		position = options.position;
	}

	/** Used by the stand-in's MapView to draw the marker. */
	public LatLng getPosition() {
		return position;
	}

	/** The stand-in draws no info windows. */
	public void showInfoWindow() {
	}
}
