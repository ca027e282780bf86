// A plain stand-in for the AMap Search SDK (not the real SDK): only what the app calls.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	/** The stand-in's forward geocode never finds a place, so name and city are not kept. */
	public GeocodeQuery(String locationName, String city) {
	}
}
