// A plain stand-in for the AMap Search SDK (not the real SDK): only what the app calls.
package com.amap.api.services.geocoder;

import java.util.ArrayList;
import java.util.List;

public class GeocodeResult {
	private final List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();

	GeocodeResult() {
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
