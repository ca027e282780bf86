package com.android.cd.didiexpress.user.object;

/**
 * A truck model of admin_manage_truckclass; name is the brand name followed by the class name.
 */
public class TruckClass {
	private int id;
	private String name;
	/**
	 * Identifies the brand whose name leads the name field.
	 */
	private int brand_id;

	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setBrand_id(int brand_id) {
		this.brand_id = brand_id;
	}
}
