/*
 * Carries eleven separate two-dimensional string tables, one per field, each with a getter and
 * setter that store and return the array reference itself. A caller that edits a returned table
 * therefore changes what every later getter call sees. Nothing ties the tables to one another or
 * checks their shape, and each stays null until its setter runs.
 */
package com.android.cd.didiexpress.user.object;

public class ConfigDatas {
	/**
	 * Rows may differ in length, because a Java String[][] is an array of separate row arrays.
	 * Code that indexes into any of these tables has to check each row's length as well as the
	 * number of rows.
	 */
	private String[][] truck_brand;
	private String[][] truck_class;
	private String[][]  truck_prop;
	private String[][]  truck_load;
	private String[][]  truck_length;
	private String[][]  cargo;
	private String[][]  province;
	private String[][]  city;
	private String[][]  county;
	private String[][]  circle;
	private String[][]  price;
	
	public String[][] getTruck_brand() {
		return truck_brand;
	}
	public void setTruck_brand(String[][] truck_brand) {
		this.truck_brand = truck_brand;
	}
	public String[][] getTruck_class() {
		return truck_class;
	}
	public void setTruck_class(String[][] truck_class) {
		this.truck_class = truck_class;
	}
	public String[][] getTruck_prop() {
		return truck_prop;
	}
	public void setTruck_prop(String[][] truck_prop) {
		this.truck_prop = truck_prop;
	}
	public String[][] getTruck_load() {
		return truck_load;
	}
	public void setTruck_load(String[][] truck_load) {
		this.truck_load = truck_load;
	}
	public String[][] getTruck_length() {
		return truck_length;
	}
	public void setTruck_length(String[][] truck_length) {
		this.truck_length = truck_length;
	}
	public String[][] getCargo() {
		return cargo;
	}
	public void setCargo(String[][] cargo) {
		this.cargo = cargo;
	}
	public String[][] getProvince() {
		return province;
	}
	public void setProvince(String[][] province) {
		this.province = province;
	}
	public String[][] getCity() {
		return city;
	}
	public void setCity(String[][] city) {
		this.city = city;
	}
	public String[][] getCounty() {
		return county;
	}
	public void setCounty(String[][] county) {
		this.county = county;
	}
	public String[][] getCircle() {
		return circle;
	}
	public void setCircle(String[][] circle) {
		this.circle = circle;
	}
	public String[][] getPrice() {
		return price;
	}
	public void setPrice(String[][] price) {
		this.price = price;
	}

	
	
	
}
