// A plain stand-in for the Baidu push service (not the real SDK): only what the app calls.
// The base class of the app's push receiver: it turns the stand-in's "bind" and "message"
// broadcasts (action com.baidu.android.pushservice.action.RECEIVE) into onBind and onMessage.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Only bind and message reach subclasses; the SDK's other callbacks are absent.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String method = intent.getStringExtra(PushManager.EXTRA_METHOD);
		if ("bind".equals(method)) {
			onBind(context, intent.getIntExtra(PushManager.EXTRA_ERROR_CODE, 0),
					intent.getStringExtra(PushManager.EXTRA_APP_ID),
					intent.getStringExtra(PushManager.EXTRA_USER_ID),
					intent.getStringExtra(PushManager.EXTRA_CHANNEL_ID),
					intent.getStringExtra(PushManager.EXTRA_REQUEST_ID));
		} else if ("message".equals(method)) {
			onMessage(context, intent.getStringExtra(PushManager.EXTRA_MESSAGE),
					intent.getStringExtra(PushManager.EXTRA_CUSTOM_CONTENT));
		}
	}

	public abstract void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);
}
