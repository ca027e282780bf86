// A plain stand-in for the AMap 3D map SDK (not the real SDK): only what the app calls.
package com.amap.api.maps.model;

public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
