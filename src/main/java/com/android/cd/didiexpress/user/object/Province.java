/*
 * Plain holder for one province row: id, name and coordinates.
 */
package com.android.cd.didiexpress.user.object;

/**
 * A row of admin_manage_province.
 */
public class Province {
	private int id;
	private String name;
	/**
	 * lat and lng have setters but no getters here, so outside code can write them but not read
	 * them.
	 */
	private double lat;
	private double lng;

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
	public void setLat(double lat) {
		this.lat = lat;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
}
