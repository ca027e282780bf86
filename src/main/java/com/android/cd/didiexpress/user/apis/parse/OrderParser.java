/*
 * Parses an orders response into a list of Order objects and stores them locally before returning
 * them. The order info field is taken from a generic Gson map, turned back into JSON and parsed
 * with the List<Order> type from getType.
 */
package com.android.cd.didiexpress.user.apis.parse;

import android.content.ContentValues;
import android.util.Log;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.object.Order;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.StringMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderParser extends BaseParseMethod<List<Order>> {
	@Override
	public List<Order> handleParse(String s) {
		Gson gson = new Gson();
		StringMap<?> map = gson.fromJson(s, StringMap.class);
		JsonElement element = gson.toJsonTree(map.get(PostConstant.Orders.RESPONSE_ORDER_INFO));
		List<Order> order = gson.fromJson(gson.toJson(element), getType());
		handleInsert(order);
		return order;
	}

	@Override
	public void handleInsert(List<Order> info) {
		List<ContentValues> lists = new ArrayList<ContentValues>();
		for (Order order : info) {
			// Logs each order's update time at error level before the order is converted to
			// database values.
			Log.e("runrun", "order update_time"+order.getUpdate_time());
			ContentValues values = Utils.generateContentValuesOrder(order);
			lists.add(values);
		}
		// All orders are written in one insertOrders call after the loop, and an empty list still
		// reaches that call.
		DidiApplication.getDatabase().insertOrders(lists);
	}

	@Override
	public Type getType() {
		Type type = new TypeToken<List<Order>>() {}.getType();
		return type;
	}

}
