/*
 * Parses a response into a list of Location objects and writes them to the local database in the
 * same call. Gson first reads the whole body as a generic map. The location field is then
 * re-serialised and parsed again with the List<Location> type from getType. handleInsert converts
 * each location to ContentValues through Utils and passes the whole list to insertLocations.
 */
package com.android.cd.didiexpress.user.apis.parse;

import android.content.ContentValues;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.object.Location;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.internal.StringMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocationsParser extends BaseParseMethod<List<Location>> {
	@Override
	public List<Location> handleParse(String s) {
		Gson gson =new Gson();
		StringMap<?> map=gson.fromJson(s, StringMap.class);
		JsonElement element=gson.toJsonTree(map.get(PostConstant.ListLocation.RESPONSE_LOCATION));
		List<Location> locations =gson.fromJson(gson.toJson(element), getType());
		handleInsert(locations);
		return locations;
	}

	@Override
	public void handleInsert(List<Location> info) {
		List<ContentValues> lists =new ArrayList<ContentValues>();
		for(Location location:info){
			ContentValues values = Utils.generateContentValues(location);
			lists.add(values);
		}
		DidiApplication.getDatabase().insertLocations(lists);
	}

	@Override
	public Type getType() {
		Type type=new TypeToken<List<Location>>() {}.getType();
		return type;
	}

}
