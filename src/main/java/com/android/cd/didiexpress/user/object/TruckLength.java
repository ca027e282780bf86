/*
 * Plain holder for one truck length range: an id and float bounds.
 */
package com.android.cd.didiexpress.user.object;

/**
 * A row of admin_manage_trucklength.
 */
public class TruckLength {
	private int id;
	/**
	 * The setters store min and max independently, with no check that min stays at or below max.
	 */
	private float max;
	private float min;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public float getMax() {
		return max;
	}
	public void setMax(float max) {
		this.max = max;
	}
	public float getMin() {
		return min;
	}
	public void setMin(float min) {
		this.min = min;
	}
}
