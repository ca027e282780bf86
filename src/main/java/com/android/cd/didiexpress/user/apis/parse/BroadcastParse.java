/*
 * Turns a response's "broadcasts" array into BroadCastInfo objects with Gson and writes each one
 * as a row of the "broadcast" table before returning the list. The body is first read as a map,
 * then that one field is re-serialized and decoded with the TypeToken from getType, so other
 * fields in the body are ignored.
 */
package com.android.cd.didiexpress.user.apis.parse;

import android.content.ContentValues;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.datas.DidiDatabase;
import com.android.cd.didiexpress.user.object.BroadCastInfo;
import com.google.gson.Gson;
import com.google.gson.internal.StringMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class BroadcastParse extends BaseParseMethod<List<BroadCastInfo>> {

    @Override
    public Type getType() {
        Type type = new TypeToken<List<BroadCastInfo>>() {
        }.getType();
        return type;
    }

    @Override
    public List<BroadCastInfo> handleParse(String t) {
        Gson gson = new Gson();
        StringMap map;
        map = gson.fromJson(t, StringMap.class);
        List<BroadCastInfo> deliveryInfos = gson.fromJson(gson.toJson(map.get("broadcasts")), getType());
        handleInsert(deliveryInfos);
        return deliveryInfos;
    }

    @Override
    public void handleInsert(List<BroadCastInfo> broadCastInfo) {
        // One insert runs per item, with a fresh ContentValues each time; an empty list writes
        // nothing.
        for (BroadCastInfo current : broadCastInfo) {
            ContentValues values = new ContentValues();
            DidiDatabase database = DidiApplication.getDatabase();
            values.put("title", current.getTitle());
            values.put("content", current.getContent());
            values.put("id", current.getId());
            values.put("time", current.getTime());
            database.insertDatas("broadcast", values);
        }
    }
}
