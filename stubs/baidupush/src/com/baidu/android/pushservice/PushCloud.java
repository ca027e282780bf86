// A plain stand-in for the Baidu push service (not the real SDK). This class exists only in the
// stand-in: it is the push cloud's side, which tests and the start runner use to deliver a
// message to the device.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushCloud {
	/**
	 * Delivers message (as onMessage, custom content null) to the app's push receivers if push
	 * work was started and userId is the bound user id; otherwise does nothing. May be called
	 * from any thread.
	 */
	public static void push(Context context, String userId, String message) {
		SharedPreferences prefs = PushManager.prefs(context);
		if (!prefs.getBoolean("started", false)
				|| !prefs.getString(PushManager.EXTRA_USER_ID, "").equals(userId)) {
			return;
		}
		Intent intent = new Intent(PushManager.ACTION_RECEIVE);
		intent.putExtra(PushManager.EXTRA_METHOD, "message");
		intent.putExtra(PushManager.EXTRA_MESSAGE, message);
		PushManager.sendToReceivers(context, intent);
	}
}
