// A plain stand-in for the AMap Search SDK (not the real SDK): only what the app calls.
// The stand-in's forward geocode returns no addresses, so none is ever made.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private LatLonPoint point;
	private String formatAddress;

	GeocodeAddress() {
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getFormatAddress() {
		return formatAddress;
	}
}
