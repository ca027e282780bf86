/*
 * Terms screen. onCreate fills the title and body from string resources and sets up a custom
 * action bar whose back button closes the screen; onResume and onPause report the page to the
 * analytics agent.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * Shows the registration terms, opened from the registration screen.
 */
public class PotocalActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocal);
		((TextView) findViewById(R.id.protocal_title)).setText(R.string.rigest_protocal_title);
		((TextView) findViewById(R.id.protocal_context)).setText(R.string.rigest_protocal);
		setActionbar();
	}

	/**
	 * Unlike other screens, no action bar title is set here; the title shows in protocal_title
	 * instead.
	 */
	private void setActionbar() {
		CustomActionBar actionbar = new CustomActionBar(this);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		actionbar.show();
	}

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
