/*
 * Collects the choices for a new order as ids, numbers, flags and text, through getters and
 * setters with no logic linking the fields. Most int fields start at -1, so a caller can tell an
 * unset choice from a chosen 0. order_id starts at 0, the three flags at false and the two strings
 * at null.
 */
package com.android.cd.didiexpress.user.object;

public class PlaceOrder {
	/**
	 * -1 means not chosen. For example, a new PlaceOrder returns -1 from getSource_id() until
	 * setSource_id(5) runs, so a check like getSource_id() < 0 detects a missing selection.
	 */
	private int source_id = -1;
	private int receive_id = -1;
	private int truck_prop_id = -1;
	private int truck_load_id = -1;
	private int truck_length_id = -1;
	/**
	 * distance is an int here, unlike the float distance on Order, so a fractional value must be
	 * rounded or truncated before it can be passed to setDistance.
	 */
	private int distance = -1;
	private int price = -1;
	private int order_id;
	private String launch_time;
	
	private int cargo_id = -1;
	private boolean elevator;
	private boolean carry_on;
	/**
	 * The field is carry_down but its accessors are isCarry_off and setCarry_off, so anything that
	 * names the property from its accessors sees carry_off rather than the field name.
	 */
	private boolean carry_down;
	private int follower = -1;
	private int upstair = -1;
	private String remark;
	
	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getSource_id() {
		return source_id;
	}

	public void setSource_id(int source_id) {
		this.source_id = source_id;
	}

	public int getReceive_id() {
		return receive_id;
	}

	public void setReceive_id(int receive_id) {
		this.receive_id = receive_id;
	}

	public int getTruck_prop_id() {
		return truck_prop_id;
	}

	public void setTruck_prop_id(int truck_prop_id) {
		this.truck_prop_id = truck_prop_id;
	}

	public int getTruck_load_id() {
		return truck_load_id;
	}

	public void setTruck_load_id(int truck_load_id) {
		this.truck_load_id = truck_load_id;
	}

	public int getTruck_length_id() {
		return truck_length_id;
	}

	public void setTruck_length_id(int truck_length_id) {
		this.truck_length_id = truck_length_id;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getLaunch_time() {
		return launch_time;
	}

	public void setLaunch_time(String launch_time) {
		this.launch_time = launch_time;
	}

	public int getCargo_id() {
		return cargo_id;
	}

	public void setCargo_id(int cargo_id) {
		this.cargo_id = cargo_id;
	}

	public int getFollower() {
		return follower;
	}

	public void setFollower(int follower) {
		this.follower = follower;
	}

	public int getUpstair() {
		return upstair;
	}

	public void setUpstair(int upstair) {
		this.upstair = upstair;
	}

	public boolean isElevator() {
		return elevator;
	}

	public void setElevator(boolean elevator) {
		this.elevator = elevator;
	}

	public boolean isCarry_on() {
		return carry_on;
	}

	public void setCarry_on(boolean carry_on) {
		this.carry_on = carry_on;
	}

	public boolean isCarry_off() {
		return carry_down;
	}

	public void setCarry_off(boolean carry_off) {
		this.carry_down = carry_off;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
