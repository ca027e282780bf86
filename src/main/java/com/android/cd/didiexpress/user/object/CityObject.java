/*
 * Holds a city name together with a list of Country entries, each of which has a name and an array
 * of area strings. Setters store the given list and array references as passed, and getters hand
 * back the same references, so both start as null.
 */
package com.android.cd.didiexpress.user.object;

import java.util.List;

public class CityObject {
	private String mCityName;
	private List<Country> mCountries;
	public String getCityName() {
		return mCityName;
	}
	
	public void setCityName(String cityName) {
		this.mCityName = cityName;
	}
	

	public List<Country> getCountries() {
		return mCountries;
	}
	public void setCountries(List<Country> area) {
		this.mCountries = area;
	}
	
	public static class Country{
		private String mCountryName;
		private String[] mAreas;
		public String getCountryName() {
			return mCountryName;
		}
		
		public void setCountryName(String countryName) {
			this.mCountryName = countryName;
		}
		public String[] getAreas() {
			return mAreas;
		}
		public void setAreas(String[] areas) {
			this.mAreas = areas;
		}
	}
}
