// A plain stand-in for the Baidu push service (not the real SDK): only what the app calls.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushSettings {
	public static void enableDebugMode(Context context, boolean debug) {
		// Only logs; the SDK's switch turns its own logging on or off.
		Log.d("PushSettings", "debug mode " + debug);
	}
}
