/*
 * Hosts the address list screen as a two-page pager: page 0 holds the shipping-address fragment
 * and page 1 the receiving-address fragment. Tapping a header tab or swiping both move the pager
 * and recolor the two indicator views. The New button opens the shipping or receiving editor,
 * depending on the current page. When an editor finishes with result code 100, both fragments are
 * told to reload.
 */
package com.android.cd.didiexpress.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.fragments.SettingAdressOneFragment;
import com.android.cd.didiexpress.user.fragments.SettingAdressTwoFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置-我的地址 地址管理
 * 
 * 收货地址
 * 
 * 发货地址
 */

public class SettingsAdressManageActivity extends FragmentActivity implements
		OnClickListener {

	private ViewPager mViewPager;
	/**
	 * A fixed list of the two page fragments, indexed by pager position, from which the adapter
	 * serves pages.
	 */
	private List<Fragment> mListFragments;

	private LinearLayout mAdress_one;
	private LinearLayout mAdress_two;

	private View mView_one;
	private View mView_two;

	private TextView mText_one;
	private TextView mText_two;

	private Button mSetting_New;

	private SettingAdressOneFragment onefragment;
	private SettingAdressTwoFragment twofragment;

	private Dialog mWaitingDialog;

	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings_addressmanage);
		setActionbar();

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mAdress_one = (LinearLayout) findViewById(R.id.page_one);
		mView_one = findViewById(R.id.page_one_color);
		mAdress_two = (LinearLayout) findViewById(R.id.page_two);
		mView_two = findViewById(R.id.page_two_color);
		mSetting_New = (Button) findViewById(R.id.settings_new);
		mAdress_one.setOnClickListener(this);
		mAdress_two.setOnClickListener(this);
		mSetting_New.setOnClickListener(this);
		mListFragments = new ArrayList<Fragment>();

		// After a recreation the pager finds the restored fragments by its tags, so they are kept.
		onefragment = (SettingAdressOneFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
		if (onefragment == null)
			onefragment = new SettingAdressOneFragment();
		mListFragments.add(onefragment);

		twofragment = (SettingAdressTwoFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
		if (twofragment == null)
			twofragment = new SettingAdressTwoFragment();
		mListFragments.add(twofragment);

		// The adapter also listens for page changes, so swiping updates the tab colors.
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(adapter);
		mWaitingDialog = DialogFactory.createLoadingDialog(this);
		// Tracks the list adapter of the visible page, starting with page 0.
		mAdapter = onefragment.getAdapter();

		mText_one = (TextView) findViewById(R.id.page_one_text);
		mText_two = (TextView) findViewById(R.id.page_two_text);

	}

	private void setActionbar() {
		ImageView back = (ImageView) findViewById(R.id.actionbar_up);
		TextView title = (TextView) findViewById(R.id.home_title);
		title.setText(R.string.address_setting);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Serves the fragments from mListFragments and mirrors page changes onto the tab indicators.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mListFragments.get(position);
		}

		@Override
		public int getCount() {
			return mListFragments.size();
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int positon) {
			// The selected tab gets the dark color and the other the gray background, the same as
			// tapping the tab in onClick.
			if (positon == 0) {
				mView_one.setBackgroundResource(R.color.color_text_dark);
				mView_two.setBackgroundResource(R.drawable.general_bg_gray);
				mAdapter = onefragment.getAdapter();
			}
			if (positon == 1) {
				mView_one.setBackgroundResource(R.drawable.general_bg_gray);
				mView_two.setBackgroundResource(R.color.color_text_dark);
				mAdapter = twofragment.getAdapter();
			}
			mViewPager.setCurrentItem(positon);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_one:
			// A tab tap recolors here directly; when the page actually changes, onPageSelected
			// then sets the same colors.
			mView_one.setBackgroundResource(R.color.color_text_dark);
			mView_two.setBackgroundResource(R.drawable.general_bg_gray);
			mViewPager.setCurrentItem(0);
			break;
		case R.id.page_two:
			mView_one.setBackgroundResource(R.drawable.general_bg_gray);
			mView_two.setBackgroundResource(R.color.color_text_dark);
			mViewPager.setCurrentItem(1);
			break;
		case R.id.settings_new:
			// Page 0 opens the shipping editor and page 1 the receiving editor; both use request
			// code 100.
			int item = mViewPager.getCurrentItem();

			if (item == 0) {
				Intent intent = new Intent(this,
						SettingAdressNewOneActivity.class);
				startActivityForResult(intent, 100);
			}

			if (item == 1) {
				Intent intent = new Intent(this,
						SettingAdressNewTwoActivity.class);
				startActivityForResult(intent, 100);

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both editors finish with 100 after saving, and both lists are refreshed without checking
		// which editor returned.
		if (100 == resultCode) {
			onefragment.notifydata();
			twofragment.notifydata();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName()); // 保证 onPageEnd 在
																// onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
