/*
 * Extracts the trucker info object from a response, deserialises it into TruckerInfo and inserts
 * it as one row of the truckerinfo table before returning it. The field is pulled from a generic
 * Gson map and re-encoded so that Gson can bind it with the TypeToken from getType. handleInsert
 * turns it into ContentValues through Utils.
 */
package com.android.cd.didiexpress.user.apis.parse;

import android.content.ContentValues;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.object.TruckerInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.StringMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TruckerInfoParser extends BaseParseMethod<TruckerInfo> {

	@Override
	public TruckerInfo handleParse(String s) {
		Gson gson=new Gson();
		StringMap<?> map=gson.fromJson(s, StringMap.class);
		JsonElement element=gson.toJsonTree(map.get(PostConstant.TruckerInfo.RESPONSE_TRUCKER_INFO));
		TruckerInfo truckerInfo =gson.fromJson(gson.toJson(element), getType());
		handleInsert(truckerInfo);
		return truckerInfo;
	}

	@Override
	public void handleInsert(TruckerInfo info) {
		ContentValues values = Utils.generateContentValues(info);
		DidiApplication.getDatabase().insertDatas("truckerinfo",values);
	}

	@Override
	public Type getType() {
		Type type=new TypeToken<TruckerInfo>(){}.getType();
		return type;
	}

}
