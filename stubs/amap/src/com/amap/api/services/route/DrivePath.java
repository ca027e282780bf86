// A plain stand-in for the AMap Search SDK (not the real SDK): only what the app calls.
package com.amap.api.services.route;

public class DrivePath {
	private final float distance;

	DrivePath(float distance) {
		this.distance = distance;
	}

	/** Length of the path in metres. */
	public float getDistance() {
		return distance;
	}
}
