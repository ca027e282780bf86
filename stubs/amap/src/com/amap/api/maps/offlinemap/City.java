// A plain stand-in for the AMap offline map SDK (not the real SDK): only what the app calls.
package com.amap.api.maps.offlinemap;

public class City {
	private final String city;

	City(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
