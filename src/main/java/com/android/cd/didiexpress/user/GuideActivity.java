/*
 * Swipeable guide of four inflated pages, held in one list that backs the pager adapter. The
 * adapter hands out the list's own view objects, so each page is built once in onCreate and is
 * only attached to or detached from the pager as it scrolls. The start button on the fourth page
 * either records the end of the first run and opens OrderMainActivity, or, when opened as the user
 * manual, just closes.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide pages; the start button on the last page marks the first run as done and opens
 * the main screen. With the extra "user_man" it is the user manual from the settings, and the
 * button only goes back.
 */
public class GuideActivity extends Activity {
	private ViewPager mViewPager;
	private List<View> mPages = new ArrayList<View>();
	private boolean isUserMan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		// Defaults to false, so a caller without the extra gets the first-run behaviour.
		isUserMan = getIntent().getBooleanExtra("user_man", false);
		LayoutInflater inflater = getLayoutInflater();
		mPages.add(inflater.inflate(R.layout.what_new_one, null));
		mPages.add(inflater.inflate(R.layout.what_new_two, null));
		mPages.add(inflater.inflate(R.layout.what_new_three, null));
		View lastPage = inflater.inflate(R.layout.what_new_four, null);
		mPages.add(lastPage);
		// The listener is attached to the inflated view before it reaches the pager; the view
		// keeps it while it is detached and attached again.
		lastPage.findViewById(R.id.iv_start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isUserMan) {
					// AdvertisementActivity shows the guide while this is true.
					PreferenceManager.getDefaultSharedPreferences(GuideActivity.this).edit()
							.putBoolean(SharedPreferenceConstant.FIRST_RUN, false).commit();
					startActivity(new Intent(GuideActivity.this, OrderMainActivity.class));
				}
				// Runs in both modes, so the guide does not stay on the back stack behind the main
				// screen.
				finish();
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Works because instantiateItem returns the page view itself as the key object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Only detaches the view; it stays in mPages and is added again when the page
				// comes back into range.
				container.removeView((View) object);
			}
		});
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
