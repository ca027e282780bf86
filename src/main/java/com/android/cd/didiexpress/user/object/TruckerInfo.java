/*
 * Plain holder for the driver assigned to an order: identity, contact, truck plate, readiness,
 * status, rating, pictures, position, arrival estimate and working time, each with a getter and
 * setter.
 */
package com.android.cd.didiexpress.user.object;

/**
 * The driver who took an order, as sent under trucker_info and stored in the truckerinfo table;
 * ready_time is "yyyy-MM-dd HH:mm:ss" and eta is in minutes.
 */
public class TruckerInfo {
	/**
	 * The driver id is a String, unlike the int ids of the lookup-table rows.
	 */
	private String trucker_id;
	private String name;
	private String phone;
	private String truck_num;
	/**
	 * Kept as text; nothing here parses or checks the date format.
	 */
	private String ready_time;
	private String status;
	/**
	 * A plain int with no range check in its setter.
	 */
	private int rating;
	/**
	 * avatar and photo are two separate strings, set and read independently.
	 */
	private String avatar;
	private String photo;
	/**
	 * Position as doubles, stored exactly as given.
	 */
	private double lat;
	private double lng;
	private int eta;
	/**
	 * Free text; no format is applied or checked here.
	 */
	private String work_time;

	public String getTrucker_id() {
		return trucker_id;
	}
	public void setTrucker_id(String trucker_id) {
		this.trucker_id = trucker_id;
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
	public String getTruck_num() {
		return truck_num;
	}
	public void setTruck_num(String truck_num) {
		this.truck_num = truck_num;
	}
	public String getReady_time() {
		return ready_time;
	}
	public void setReady_time(String ready_time) {
		this.ready_time = ready_time;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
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
	public int getEta() {
		return eta;
	}
	public void setEta(int eta) {
		this.eta = eta;
	}
	public String getWork_time() {
		return work_time;
	}
	public void setWork_time(String work_time) {
		this.work_time = work_time;
	}
}
