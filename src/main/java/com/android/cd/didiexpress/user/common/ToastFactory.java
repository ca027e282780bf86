/*
 * Lazy singleton holding the last toast, so each new toast first cancels the previous one.
 */
package com.android.cd.didiexpress.user.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts; a new toast replaces the one still on screen.
 */
public class ToastFactory {
	private static ToastFactory mInstance;
	private Toast mToast;

	private ToastFactory() {
	}

	public static synchronized ToastFactory getInstance() {
		if (mInstance == null) {
			mInstance = new ToastFactory();
		}
		return mInstance;
	}

	public void showToast(Context context, String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		// The application context keeps the stored toast from holding on to an activity.
		mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
