/*
 * Launch screen that sends the config and splash requests at once and opens the login screen only
 * after both have answered. Each of the four callbacks sets its own request's flag and then calls
 * gotoLogin. gotoLogin does nothing until both flags are set, so whichever answer arrives second
 * opens LoginActivity and finishes this screen. A failure counts as an answer just like a success.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.object.Config;
import com.umeng.analytics.MobclickAgent;

/**
 * Launcher: fetches the config (lookup tables) and the splash info, then opens the login screen
 * once both requests have answered, whether they succeeded or not.
 */
public class BootActivity extends Activity {
	private boolean isConfigDone = false;
	private boolean isSplashDone = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_boot);
		DidiApis.doGetConfig(new ResponseHandler.RequestListenerWithObject<Config>() {

			@Override
			public void onSuccess(Config config) {
				isConfigDone = true;
				gotoLogin();
			}

			@Override
			public void onFailure(String msg) {
				isConfigDone = true;
				gotoLogin();
			}
		});
		DidiApis.doGetSplashInfo(new ResponseHandler.RequestListenerWithObject<String>() {

			@Override
			public void onSuccess(String imageUrl) {
				isSplashDone = true;
				gotoLogin();
			}

			@Override
			public void onFailure(String msg) {
				isSplashDone = true;
				gotoLogin();
			}
		});
	}

	/**
	 * Runs after each answer; the first call returns without doing anything because one flag is
	 * still false.
	 */
	private void gotoLogin() {
		if (isConfigDone && isSplashDone) {
			startActivity(new Intent(BootActivity.this, LoginActivity.class));
			finish();
		}
	}

	/**
	 * Page statistics: onPageStart and onResume here pair with onPageEnd and onPause in onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
