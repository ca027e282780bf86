/*
 * Turns the return-money field of a response into a list of ReturnMoney objects and saves them to
 * the local database within handleParse. The body is first read as a generic Gson map, the field
 * is re-encoded as JSON and then decoded with the list type from getType. handleInsert builds
 * ContentValues for each item through Utils and passes them all to insertReturnObject in one call.
 */
package com.android.cd.didiexpress.user.apis.parse;

import android.content.ContentValues;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.object.ReturnMoney;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.StringMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReturnMoneyParse extends BaseParseMethod<List<ReturnMoney>> {

	@Override
	public Type getType() {
		Type type = new TypeToken<List<ReturnMoney>>() {}.getType();
		return type;
	}

	public Type getTypeMoney() {
		// Builds the same List<ReturnMoney> type that getType returns.
		Type type = new TypeToken<List<ReturnMoney>>() {}.getType();
		return type;
	}

	@Override
	public List<ReturnMoney> handleParse(String s) {
		Gson gson = new Gson();
		StringMap<?> map = gson.fromJson(s, StringMap.class);
		JsonElement element = gson.toJsonTree(map.get(PostConstant.ReturnObject.RESPONSE_RETURN_MONEY));
		List<ReturnMoney> returnMoneys = gson.fromJson(gson.toJson(element), getType());
		handleInsert(returnMoneys);
		return returnMoneys;
	}

	@Override
	public void handleInsert(List<ReturnMoney> info) {
		List<ContentValues> lists = new ArrayList<ContentValues>();
		for (ReturnMoney returnMoney : info) {
			ContentValues values = Utils.generateContentValues(returnMoney);
			lists.add(values);
		}
		DidiApplication.getDatabase().insertReturnObject(lists);
	}

}
