// A plain stand-in for the AMap Search SDK (not the real SDK): only what the app calls.
package com.amap.api.services.geocoder;

public class StreetNumber {
	StreetNumber() {
	}

	public String getStreet() {
		return "";
	}

	public String getNumber() {
		return "";
	}
}
