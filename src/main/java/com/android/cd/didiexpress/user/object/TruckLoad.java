package com.android.cd.didiexpress.user.object;

/**
 * A row of admin_manage_truckload; name holds the load column.
 */
public class TruckLoad {
	private int id;
	/**
	 * Kept as the String read from the load column.
	 */
	private String name;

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
}
