/*
 * Reads the order list field of a current-order response as text and strips every square bracket,
 * so [12,34] comes back as 12,34. A malformed body or a missing field gives null.
 */
package com.android.cd.didiexpress.user.apis.parse;

import com.android.cd.didiexpress.user.apis.PostConstant;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentOrderParse extends BaseParseMethod<String> {

	@Override
	public Type getType() {
		return null;
	}

	@Override
	public String handleParse(String s) {
		String temp = null;
		try {
			JSONObject object = new JSONObject(s);
			temp = object.getString(PostConstant.CurrentOrder.RESPONSE_ORDER_LIST);
			temp = temp.replace("[", "");
			temp = temp.replace("]", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	public void handleInsert(String o) {

	}

}
