/*
 * Returns the "all_broadcast" field of a JSON response as text with the square brackets removed,
 * so the value "[3,7]" comes back as "3,7"; parse failures return null, and nothing is stored.
 */
package com.android.cd.didiexpress.user.apis.parse;

import com.android.cd.didiexpress.user.apis.PostConstant;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class AllBroadcastParse extends BaseParseMethod<String> {

    @Override
    public Type getType() {
        return null;
    }

    @Override
    public String handleParse(String t) {
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(t);
            // replace removes every bracket, including any inside element values, not just the
            // outer pair.
            value = jsonObject.getString(PostConstant.AllBroadCast.RESPONSE_BROADCAST).replace("[","").replace("]","");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void handleInsert(String broadCastInfo) {

    }
}
