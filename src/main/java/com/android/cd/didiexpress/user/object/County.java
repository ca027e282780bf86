/*
 * Plain holder for one county row: id, name, coordinates and the id of the city it belongs to.
 */
package com.android.cd.didiexpress.user.object;

/**
 * A row of admin_manage_county.
 */
public class County {
	private int id;
	private String name;
	private double lat;
	private double lng;
	/**
	 * The city is kept only as a bare id number; nothing is looked up or checked when it is set.
	 */
	private int city_id;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public int getCity_id() {
		return city_id;
	}
	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}
}
