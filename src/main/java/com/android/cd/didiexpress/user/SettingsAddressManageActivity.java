/*
 * Runs an address management screen with two swipeable pages: sending addresses at index 0 and
 * receiving addresses at index 1, each a fragment served by a FragmentPagerAdapter. Two tab
 * headers switch pages and recolour their underline views, and swipes do the same through the
 * adapter's page listener. The new-address button opens the creation screen for the current page
 * with request code 100. A RESULT_OK answer for that code refreshes both fragments through
 * notifydata. The action bar is a custom layout sized to the theme's action bar height.
 */
package com.android.cd.didiexpress.user;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.fragments.ReceiveAddressesFragment;
import com.android.cd.didiexpress.user.fragments.SendAddressesFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SettingsAddressManageActivity extends FragmentActivity implements View.OnClickListener
{
	private LinearLayout mAdress_one;
	private LinearLayout mAdress_two;
	private View mView_one;
	private View mView_two;
	private Button mSetting_New;
	private Dialog mWaitingDialog;
	private BaseAdapter mAdapter;
	private List<Fragment> mListFragments;
	private SendAddressesFragment sendAddressesfragment;
	private ReceiveAddressesFragment receiveAddressesfragment;
	private ViewPager mViewPager;
	// 设置标题栏
	private int actionBarHeight = 600;
	private TextView mText_one;
	private TextView mText_two;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		requestWindowFeature( Window.FEATURE_NO_TITLE );// 不显示程序的标题栏
		
		setContentView( R.layout.activity_settings_addressmanage );
		setActionbar();
		mViewPager = (ViewPager) findViewById( R.id.viewpager );
		mAdress_one = (LinearLayout) findViewById( R.id.page_one );
		mView_one = findViewById( R.id.page_one_color );
		mAdress_two = (LinearLayout) findViewById( R.id.page_two );
		mView_two = findViewById( R.id.page_two_color );
		mSetting_New = (Button) findViewById( R.id.settings_new );
		mAdress_one.setOnClickListener( this );
		mAdress_two.setOnClickListener( this );
		mSetting_New.setOnClickListener( this );
		mListFragments = new ArrayList<Fragment>();
		// 创建fragments,并加入集合
		// After a recreation the pager finds the restored fragments by its tags, so they are kept.
		sendAddressesfragment = (SendAddressesFragment) getSupportFragmentManager().findFragmentByTag( "android:switcher:" + R.id.viewpager + ":0" );
		if ( sendAddressesfragment == null )
			sendAddressesfragment = new SendAddressesFragment();
		// The list order sets the page order, since getItem returns fragments by index.
		mListFragments.add( sendAddressesfragment );
		receiveAddressesfragment = (ReceiveAddressesFragment) getSupportFragmentManager().findFragmentByTag( "android:switcher:" + R.id.viewpager + ":1" );
		if ( receiveAddressesfragment == null )
			receiveAddressesfragment = new ReceiveAddressesFragment();
		mListFragments.add( receiveAddressesfragment );
		MyPagerAdapter adapter = new MyPagerAdapter( getSupportFragmentManager() );
		mViewPager.setAdapter( adapter );
		// The adapter also serves as the page listener, so swipes update the tab underlines.
		mViewPager.setOnPageChangeListener( adapter );
		// 创建对话框
		mWaitingDialog = DialogFactory.createLoadingDialog( this );
		// mAdapter follows the fragment of the current page and starts with the sending page.
		mAdapter = sendAddressesfragment.getAdapter();
		mText_one = (TextView) findViewById( R.id.page_one_text );
		mText_two = (TextView) findViewById( R.id.page_two_text );
	}

	@TargetApi( 11 )
	private void setActionbar()
	{
		TypedValue tv = new TypedValue();
		// complexToDimensionPixelSize turns the resolved dimension into pixels for this screen's
		// density.
		if ( getTheme().resolveAttribute( android.R.attr.actionBarSize, tv, true ) )
		{
			actionBarHeight = TypedValue.complexToDimensionPixelSize( tv.data, getResources().getDisplayMetrics() );
		}

		FrameLayout frameLayout = (FrameLayout) findViewById( R.id.home_container );
		// These LayoutParams assume that home_container's parent is a RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, actionBarHeight );
		frameLayout.setLayoutParams( params );

		ImageView back = (ImageView) findViewById( R.id.actionbar_up );

		TextView title = (TextView) findViewById( R.id.home_title );
		title.setText( R.string.address_setting );

		back.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View view )
			{
				SettingsAddressManageActivity.this.finish();
			}
		} );
	}
	
	class MyPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener
	{
		public MyPagerAdapter( FragmentManager fm )
		{
			super( fm );
		}

		@Override
		public Fragment getItem( int position )
		{

			// FragmentPagerAdapter calls this only when no fragment with that position's tag
			// exists yet, so restored fragments skip it.
			return mListFragments.get( position );
		}

		@Override
		public int getCount()
		{
			return mListFragments.size();
		}

		@Override
		public void onPageScrolled( int arg0, float arg1, int arg2 )
		{

		}

		@Override
		public void onPageSelected( int positon )
		{

			// This is the same colour swap as the tab clicks in onClick, so tabs and swipes leave
			// the underlines in the same state.
			if ( positon == 0 )
			{
				mView_one.setBackgroundResource( R.color.color_text_dark );
				mView_two.setBackgroundResource( R.drawable.general_bg_gray );
				mAdapter = sendAddressesfragment.getAdapter();

			}
			if ( positon == 1 )
			{
				mView_one.setBackgroundResource( R.drawable.general_bg_gray );
				mView_two.setBackgroundResource( R.color.color_text_dark );

				mAdapter = receiveAddressesfragment.getAdapter();
			}
			mViewPager.setCurrentItem( positon );

		}

		@Override
		public void onPageScrollStateChanged( int state )
		{
		}

	}

	@Override
	public void onClick( View view )
	{
		switch ( view.getId() )
		{
			case R.id.page_one:
				mView_one.setBackgroundResource( R.color.color_text_dark );
				mView_two.setBackgroundResource( R.drawable.general_bg_gray );
				mViewPager.setCurrentItem( 0 );
				break;
			case R.id.page_two:
				mView_one.setBackgroundResource( R.drawable.general_bg_gray );
				mView_two.setBackgroundResource( R.color.color_text_dark );
				mViewPager.setCurrentItem( 1 );
				break;
			// 新增一个地址后回调数据 刷新页面
			case R.id.settings_new:
			{
				// The page index picks which creation screen opens; both use request code 100, so
				// one onActivityResult branch handles either.
				int item = mViewPager.getCurrentItem();
				// 第一页新增发货地址
				if ( item == 0 )
				{
					Intent intent = new Intent( this, NewSendAddressActivity.class );
					startActivityForResult( intent, 100 );
				}
				// 第二页新增收货地址
				if ( item == 1 )
				{
					Intent intent = new Intent( this, NewReceiveAddressActivity.class );
					startActivityForResult( intent, 100 );
				}
			}
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Cancelled or other result codes skip the refresh.
		if ( resultCode == RESULT_OK )
		{
			switch ( requestCode )
			{
				// 新增地址返回 刷新列表
				case 100:
					// Both lists refresh no matter which page started the request, because code
					// 100 covers both.
					sendAddressesfragment.notifydata();
					receiveAddressesfragment.notifydata();
					break;
				default:
			}
		}
		super.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart( this.getClass().getSimpleName() );
		MobclickAgent.onResume( this );
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd( this.getClass().getSimpleName() );
		MobclickAgent.onPause( this );
	}
}
