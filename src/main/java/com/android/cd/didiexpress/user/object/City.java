/*
 * Plain holder for one city row: id, name, coordinates and the id of its province, each with a
 * getter and setter.
 */
package com.android.cd.didiexpress.user.object;

/**
 * A row of admin_manage_city; province_id_id holds the province_id column.
 */
public class City {
	private int id;
	private String name;
	/**
	 * The coordinates are doubles taken as given, with no range check on set.
	 */
	private double lat;
	private double lng;
	/**
	 * The province is kept only as a bare id number, not as a Province object.
	 */
	private int province_id_id;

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
	public int getProvince_id_id() {
		return province_id_id;
	}
	public void setProvince_id_id(int province_id_id) {
		this.province_id_id = province_id_id;
	}
}
