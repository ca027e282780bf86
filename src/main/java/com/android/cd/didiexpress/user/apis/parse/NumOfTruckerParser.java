/*
 * Returns the num_of_trucker value of a JSON response as a string, so a number 3 comes back as
 * "3". An unparsable body or a missing field is logged and gives null.
 */
package com.android.cd.didiexpress.user.apis.parse;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class NumOfTruckerParser extends BaseParseMethod<String>{

	@Override
	public Type getType() {
		return null;
	}

	@Override
	public String handleParse(String s) {
		String temp = null;
		try {
			JSONObject object = new JSONObject(s);
			temp = object.getString("num_of_trucker");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

	@Override
	public void handleInsert(String o) {
		
	}

}
