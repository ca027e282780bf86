// A plain stand-in for the AMap Location SDK (not the real SDK): only what the app calls.
// A copy of a platform Location; province, city, district and street are read from its extras
// ("province", "city", "district", "street"; "" when absent). The extras keep "desc", and when
// the platform fix has none, "desc" is province+city+district.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

	AMapLocation(Location location) {
		super(location);
		Bundle extras = location.getExtras() != null ? new Bundle(location.getExtras()) : new Bundle();
		if (!extras.containsKey("desc")) {
			extras.putString("desc", extras.getString("province", "") + extras.getString("city", "")
					+ extras.getString("district", ""));
		}
		setExtras(extras);
	}

	private String extra(String key) {
		return getExtras().getString(key, "");
	}

	public String getProvince() {
		return extra("province");
	}

	public String getCity() {
		return extra("city");
	}

	public String getDistrict() {
		return extra("district");
	}

	public String getStreet() {
		return extra("street");
	}
}
