/*
 * Reads the history order list field of the response as text and removes all square brackets,
 * turning [5,6,7] into 5,6,7. On a JSONException the error is logged and null is returned, and
 * nothing is stored.
 */
package com.android.cd.didiexpress.user.apis.parse;

import com.android.cd.didiexpress.user.apis.PostConstant;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoricalOrderParse extends BaseParseMethod<String> {

	@Override
	public Type getType() {
		return null;
	}

	@Override
	public String handleParse(String s) {
		String order_list = null;
		try {
			JSONObject object = new JSONObject(s);
			order_list = object.getString(PostConstant.HistoryOrder.RESPONSE_ORDER_LIST);
			order_list = order_list.replace("[", "");
			order_list = order_list.replace("]", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order_list;
	}

	@Override
	public void handleInsert(String o) {
		
	}

}
