// A plain stand-in for the Baidu push service (not the real SDK): only what the app calls.
// startWork binds at once: it makes (once) a user id and a channel id, keeps them in the
// stand-in's own SharedPreferences, and sends the app's push receivers (those declared for
// ACTION_RECEIVE) a "bind" broadcast with error code 0.
package com.baidu.android.pushservice;

import java.util.List;
import java.util.Random;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

public class PushManager {
	static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	static final String EXTRA_METHOD = "method";
	static final String EXTRA_ERROR_CODE = "error_code";
	static final String EXTRA_APP_ID = "app_id";
	static final String EXTRA_USER_ID = "user_id";
	static final String EXTRA_CHANNEL_ID = "channel_id";
	static final String EXTRA_REQUEST_ID = "request_id";
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_CUSTOM_CONTENT = "custom_content";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("baidu_push_standin", Context.MODE_PRIVATE);
	}

	private static String digits(Random random, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** loginType and apiKey are accepted and ignored. */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences prefs = prefs(context);
		Random random = new Random();
		if (!prefs.contains(EXTRA_USER_ID)) {
			prefs.edit().putString(EXTRA_APP_ID, digits(random, 7))
					.putString(EXTRA_USER_ID, digits(random, 18))
					.putString(EXTRA_CHANNEL_ID, digits(random, 19)).apply();
		}
		prefs.edit().putBoolean("started", true).putBoolean("connected", true).apply();
		Intent intent = new Intent(ACTION_RECEIVE);
		intent.putExtra(EXTRA_METHOD, "bind");
		intent.putExtra(EXTRA_ERROR_CODE, 0);
		intent.putExtra(EXTRA_APP_ID, prefs.getString(EXTRA_APP_ID, null));
		intent.putExtra(EXTRA_USER_ID, prefs.getString(EXTRA_USER_ID, null));
		intent.putExtra(EXTRA_CHANNEL_ID, prefs.getString(EXTRA_CHANNEL_ID, null));
		intent.putExtra(EXTRA_REQUEST_ID, digits(random, 10));
		sendToReceivers(context, intent);
	}

	/**
	 * Only sets the flag isConnected reads; nothing is restarted.
	 */
	public static void resumeWork(Context context) {
		prefs(context).edit().putBoolean("connected", true).apply();
	}

	public static boolean isConnected(Context context) {
		return prefs(context).getBoolean("connected", false);
	}

	/** Sends the intent, on the main thread, explicitly to each of the app's push receivers. */
	static void sendToReceivers(final Context context, final Intent intent) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
						new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()), 0);
				for (ResolveInfo ri : receivers) {
					Intent explicit = new Intent(intent);
					explicit.setComponent(new ComponentName(ri.activityInfo.packageName,
							ri.activityInfo.name));
					context.sendBroadcast(explicit);
				}
			}
		});
	}
}
