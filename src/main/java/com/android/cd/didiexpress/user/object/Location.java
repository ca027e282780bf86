package com.android.cd.didiexpress.user.object;

/**
 * One saved address of the user; addr_type 0 is a send address and 1 a receive address. Field names
 * mirror the JSON keys of the location list and the columns of the locations table.
 */
public class Location {
	private int id;
	/**
	 * city_id, county_id and circle_id hold the ids of the City, County and Circle rows of the
	 * address.
	 */
	private int city_id;
	private int county_id;
	private int circle_id;
	private String address;
	private double lat;
	private double lng;
	private String name;
	private String phone;
	/**
	 * Only 0 and 1 have a meaning. The setter accepts any int without checking.
	 */
	private int addr_type;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCity_id() {
		return city_id;
	}
	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}
	public int getCounty_id() {
		return county_id;
	}
	public void setCounty_id(int county_id) {
		this.county_id = county_id;
	}
	public int getCircle_id() {
		return circle_id;
	}
	public void setCircle_id(int circle_id) {
		this.circle_id = circle_id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public int getAddr_type() {
		return addr_type;
	}
	public void setAddr_type(int addr_type) {
		this.addr_type = addr_type;
	}
}
