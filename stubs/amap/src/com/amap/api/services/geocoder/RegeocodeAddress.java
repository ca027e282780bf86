// A plain stand-in for the AMap Search SDK (not the real SDK): only what the app calls.
// Province, city and district are empty and the street number has an empty street and number.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
	private final String formatAddress;
	private final StreetNumber streetNumber = new StreetNumber();

	RegeocodeAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	public String getFormatAddress() {
		return formatAddress;
	}

	/**
	 * The AMap SDK fills these from the geocoding reply.
	 */
	public String getProvince() {
		return "";
	}

	public String getCity() {
		return "";
	}

	public String getDistrict() {
		return "";
	}

	public StreetNumber getStreetNumber() {
		return streetNumber;
	}
}
