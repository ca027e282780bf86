// A plain stand-in for the AMap 3D map SDK (not the real SDK): only what the app calls.
// Only the position is kept; the stand-in draws neither icons nor info windows.
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
