/*
 * Pairs an int price with a city_id and a truck_load_id through plain accessors; all three read 0
 * until set.
 */
package com.android.cd.didiexpress.user.object;

public class Price {
	private int city_id;
	private int truck_load_id;
	private int price;
	public int getCity_id() {
		return city_id;
	}
	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}
	public int getTruck_load_id() {
		return truck_load_id;
	}
	public void setTruck_load_id(int truck_load_id) {
		this.truck_load_id = truck_load_id;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
}
