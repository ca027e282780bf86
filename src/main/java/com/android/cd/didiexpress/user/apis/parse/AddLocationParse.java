/*
 * Reads the top-level "id" field of a JSON response as a string; a body that is not JSON or lacks
 * "id" yields null after the stack trace is printed, and nothing is stored.
 */
package com.android.cd.didiexpress.user.apis.parse;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLocationParse extends BaseParseMethod<String> {

    @Override
    public Type getType() {
        return null;
    }

    @Override
    public String handleParse(String t) {
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(t);
            value = jsonObject.getString("id");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void handleInsert(String s) {

    }
}
