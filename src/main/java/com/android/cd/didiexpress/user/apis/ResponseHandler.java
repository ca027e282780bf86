/*
 * Adapts loopj's TextHttpResponseHandler to the app's callbacks: each reply is logged, then either
 * reported as a failure or unwrapped from a JSON envelope whose status field picks the callback.
 * When a listener is set, a 403 failure logs the user out instead of notifying it. On success the
 * handler first captures a uid from the response headers if none is held yet. Listeners that want
 * data get the raw body turned into an object by a fresh instance of the configured
 * BaseParseMethod subclass.
 */
package com.android.cd.didiexpress.user.apis;

import android.content.Context;
import android.util.Log;

import com.android.cd.didiexpress.user.DidiApplication;
import com.android.cd.didiexpress.user.apis.parse.BaseParseMethod;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class ResponseHandler extends TextHttpResponseHandler {

    private final String TAG = ResponseHandler.class.getSimpleName();

    private BaseRequestListener mListener;

    public ResponseHandler(BaseRequestListener listener) {
        mListener = listener;
    }

    /**
     * clazz is used only for RequestListenerWithObject listeners, and its no-arg constructor runs
     * once per successful response.
     */
    public ResponseHandler(Class<? extends BaseParseMethod> clazz, BaseRequestListener listener) {
        mListener = listener;
        this.clazz = clazz;
    }

    /**
     * Leaves mListener null, so every callback is skipped until setListener supplies one.
     */
    public ResponseHandler() {}

    @Override
    public void onFailure(int errorCode, Header[] headers, String responseString, Throwable throwable) {

        Log.d(TAG, "errorCode:" + errorCode + "  msg:" + responseString + throwable);

        if (mListener != null) {
            // A 403 is handled as a lost session: the listener gets no callback, and the bind and
            // login flags are set false and the data cleared before the login activity starts.
            if (errorCode == 403) {
                final Context context = DidiApplication.getContext();

                Utils.setBind(context, false);
                DidiApplication.setLogin(false);
                DataHelper.cleanData();
                Utils.clearUserInfoWithoutPhone();
                //启动登陆页面

                Utils.startAuthActivityLogout(context);

            } else {
                mListener.onFailure("网络错误");
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int errorCode, Header[] headers, String responseString) {
        Log.d(TAG, "errorCode:" + errorCode + "  msg:" + responseString);
        System.out.println("errorCode response is :" + responseString);
        Gson gson = new Gson();
        // The uid is read from headers only while none is stored. The lazy group stops at the
        // first semicolon, so the value "uid=42; path=/" yields "42", while a value with no
        // semicolon after the uid does not match.
        if (DidiApplication.getUID() == null) {
            for (Header header : headers) {
                if (header.getValue().contains("uid")) {
                    String regex = "uid=(.*?);";
                    String str = header.getValue();
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(str);
                    if (matcher.find()) {
                        String UID = matcher.group(1);
                        if (UID != null && !"".equals(UID)) {
                            Utils.setUID(UID);
                        }
                    }
                }
            }
        }
        BaseResponseType base;
        try {
            base = gson.fromJson(responseString, BaseResponseType.class);
        } catch (Exception e) {
            base = null;
        }
        // An empty body parses to null without an exception; like a body that is no envelope, it
        // is a failure.
        if (base == null) {
            if (mListener != null) {
                mListener.onFailure("网络错误");
            }
            return;
        }
        if (mListener != null) {
            Log.d(TAG, " msg:" + base.msg);
            if (mListener instanceof RequestListener) {
                RequestListener listener = (RequestListener) mListener;
                // Only statuses 1 and 0 reach this listener; any other status calls neither
                // method.
                switch (base.status) {
                    case 1:
                        listener.onSuccess();
                        break;
                    case 0:
                        listener.onFailure(base.msg);
                        break;
                }
            } else {
                RequestListenerWithObject listener = (RequestListenerWithObject) mListener;
                // Every nonzero status counts as success here, and the whole raw body, not the
                // envelope, goes to the parser.
                switch (base.status) {
                    case 0:
                        listener.onFailure(base.msg);
                        break;
                    default:
                        handleType(responseString);
                        break;
                }
            }
        }
    }

    private Class<? extends BaseParseMethod> clazz;

    /**
     * Any exception, whether from instantiating clazz, from parsing or from the listener's own
     * onSuccess, is reported as a parse error through onFailure.
     */
    private void handleType(String t) {
        try {
            BaseParseMethod method = clazz.newInstance();
            RequestListenerWithObject listener = (RequestListenerWithObject) mListener;
            listener.onSuccess(method.handleParse(t));
        } catch (Exception e) {
            e.printStackTrace();
            mListener.onFailure("解析错误");
        }

    }

    public interface BaseRequestListener {
        void onFailure(String msg);
    }

    public interface RequestListener extends BaseRequestListener {
        void onSuccess();
    }

    public interface RequestListenerWithObject<T> extends BaseRequestListener {
        void onSuccess(T datas);
    }

    public void setListener(BaseRequestListener listener) {
        mListener = listener;
    }
}
