package com.android.cd.didiexpress.user.pinned;

import com.android.cd.didiexpress.user.object.Order;

/**
 * One row of the history list: the order and the summary string of the month section it belongs
 * to.
 */
public class CashSectionListItem {
	/**
	 * Public fields are read directly, e.g. item.item.getOrder_id() on a click.
	 */
	public Order item;
	public String section;

	public CashSectionListItem(Order item, String section) {
		this.item = item;
		this.section = section;
	}
}
