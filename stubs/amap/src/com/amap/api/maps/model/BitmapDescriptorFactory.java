// A plain stand-in for the AMap 3D map SDK (not the real SDK): only what the app calls.
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
	/** The hue is ignored; the stand-in draws every marker as a red dot. */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor();
	}
}
