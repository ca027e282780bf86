/*
 * Returns the "order_list" field of a JSON response as text with the square brackets removed, so
 * the value "[5,9]" becomes "5,9"; a parse failure returns null, and handleInsert stores nothing.
 */
package com.android.cd.didiexpress.user.apis.parse;

import com.android.cd.didiexpress.user.apis.PostConstant;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderParse extends BaseParseMethod<String> {

    @Override
    public Type getType() {
        return null;
    }

    @Override
    public String handleParse(String t) {
        String value = null;
        try {
            JSONObject jsonObject = new JSONObject(t);
            // Every bracket goes, nested ones included, not only the outer pair.
            value = jsonObject.getString(PostConstant.AllOrder.RESPONSE_ORDER_LIST).replace("[","").replace("]","");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void handleInsert(String broadCastInfo) {

    }
}
