package com.android.cd.didiexpress.user.object;

/**
 * A row of admin_manage_circle (a business area inside a county).
 */
public class Circle {
	private int id;
	private String name;
	private double lat;
	private double lng;
	/**
	 * Holds the id of the County this area lies in.
	 */
	private int county_id;

	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public void setCounty_id(int county_id) {
		this.county_id = county_id;
	}
}
