/*
 * Extracts order_id from the place-order response as a string. If the body is not JSON or lacks
 * the field, the exception is logged and null is returned.
 */
package com.android.cd.didiexpress.user.apis.parse;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderParse extends BaseParseMethod<String>{

	@Override
	public Type getType() {
		return null;
	}

	@Override
	public String handleParse(String s) {
		String temp = null;
		try {
			JSONObject object = new JSONObject(s);
			temp = object.getString("order_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	public void handleInsert(String o) {
		
	}

}
