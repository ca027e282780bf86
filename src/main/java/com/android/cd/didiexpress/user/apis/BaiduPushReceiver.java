/*
 * Receiver for the push service: onBind reports a new registration to the server and onMessage
 * routes incoming messages. After a successful bind, the user id and channel id go to
 * doPostPusherInfo together with the platform name and device model, and only a successful post
 * stores the bound flag that Utils.hasBind reads. A message body is parsed as JSON, and its type
 * number selects one BaiduPushHandler method, which receives the message id.
 */
package com.android.cd.didiexpress.user.apis;

import android.content.Context;
import android.os.Build;

import com.android.cd.didiexpress.user.common.Utils;
import com.baidu.android.pushservice.PushMessageReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Baidu push receiver: a successful bind registers the channel with the server and marks the push
 * as bound; a message {"type":N,"id":"..."} goes to the BaiduPushHandler method for its type.
 */
public class BaiduPushReceiver extends PushMessageReceiver {

    @Override
    public void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId) {
        // A non-zero errorCode means the bind failed; nothing is posted and the bound flag keeps
        // its old value.
        if (errorCode == 0) {
            // The application context is kept for the callback, since a receiver's context is only
            // meant for the duration of this call.
            final Context appContext = context.getApplicationContext();
            DidiApis.doPostPusherInfo(userId, channelId, "android", Build.MODEL, Build.DEVICE,
                    new ResponseHandler.RequestListener() {

                        @Override
                        public void onSuccess() {
                            Utils.setBind(appContext, true);
                        }

                        @Override
                        public void onFailure(String msg) {
                        }
                    });
        }
    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {
        try {
            JSONObject json = new JSONObject(message);
            // getInt throws when the type is missing or is not a number, and the constructor
            // throws when the message is not JSON; both cases go to the catch and the message is
            // dropped.
            int type = json.getInt(BaiduPushConstant.TYPE);
            // optString gives an empty string when there is no id.
            String id = json.optString(BaiduPushConstant.ID);
            switch (type) {
                case BaiduPushConstant.PUSH_TYPE_NEW_ORDER:
                    BaiduPushHandler.handleNewOrder(id);
                    break;
                case BaiduPushConstant.PUSH_TYPE_BROADCAST:
                    BaiduPushHandler.handleBroadcast(id);
                    break;
                case BaiduPushConstant.PUSH_TYPE_NEW_RETURN_MONEY:
                    BaiduPushHandler.handleNewReturnMoney(id);
                    break;
                case BaiduPushConstant.PUSH_TYPE_RETURN_CHANGE:
                    BaiduPushHandler.handleReturnChange(id);
                    break;
                case BaiduPushConstant.PUSH_TYPE_ACCOUNT_CHECK:
                    // The account check takes no id.
                    BaiduPushHandler.handleCheckAccount();
                    break;
                case BaiduPushConstant.PUSH_TYPE_ORDER_CHANGE:
                    BaiduPushHandler.handleOrderChange(id);
                    break;
                case BaiduPushConstant.PUSH_TYPE_FORCE_PUSH:
                    BaiduPushHandler.handleForcePush(id);
                    break;
                case BaiduPushConstant.PUSH_TYPE_ADD_PRICE:
                    BaiduPushHandler.noteAddPrice(id);
                    break;
                // Types not listed are ignored.
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
