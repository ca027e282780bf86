/*
 * Main screen of the user app. It holds two pages in one ViewFlipper: a page-by-page view of the
 * user's current orders, and a create-order workflow that is handed off to CreateOrderWorking. A
 * horizontal fling switches pages. Each switch toggles mCurrentScreen, and initialIndicate then
 * redraws the title counter, step indicator, online-driver text and refresh button, and queues
 * one-time wizard popups. The order list is always read from DataHelper by action state; after an
 * order-detail request succeeds, the callbacks ignore the list they receive and query DataHelper
 * again. A broadcast receiver, registered in onCreate and unregistered in onDestroy, reacts to
 * push messages.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.cd.didiexpress.user.adapters.MyOrderFlipAdapter;
import com.android.cd.didiexpress.user.adapters.MyOrderFlipAdapter.CountRefreshListener;
import com.android.cd.didiexpress.user.apis.BaiduPushConstant;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.apis.ResponseHandler.RequestListenerWithObject;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.PhotoSelectionTools;
import com.android.cd.didiexpress.user.common.PopNotifiTools;
import com.android.cd.didiexpress.user.common.Rotate3dAnimation;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.common.UpdateVersionManager;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.flip.FlipViewController;
import com.android.cd.didiexpress.user.flip.FlipViewController.ViewFlipListener;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.Order.OrderConstant;
import com.android.cd.didiexpress.user.object.Version;
import com.android.cd.didiexpress.user.view.GeneralDialog;
import com.baidu.android.pushservice.PushManager;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OrderMainActivity extends Activity implements OnGestureListener, OnClickListener, CountRefreshListener
{
	/**
	 * Screen ids match the child order in mMainFlipper: the my-order view is added first (index 0)
	 * and the create-order view second (index 1).
	 */
	private static final int SCREEN_MY_ORDRE = 0;
	private static final int SCREEN_CREATE_ORDER = 1;
	/**
	 * Starts at 0, the my-orders page. Every page switch toggles it between the two constants, and
	 * it must stay in step with the flipper's displayed child because initialIndicate reads only
	 * this field.
	 */
	private int mCurrentScreen;
	private GestureDetector mGestureDetector;
	private ViewFlipper mMainFlipper;
	private FlipViewController mMyOrderFliper;
	private MyOrderFlipAdapter mMyOrderFlipAdapter;
	private TextView mIndicationView, mIndicationOnlineView;
	private ImageView mCreateStepsView, mSettingNoticeImg;
	private View mHistoryBtn, mSettingBtn, mAddrBtn, mMyOrderEmptyContainer;
	private ImageView mAccountBtn;
	ImageManager imageManager;
	ImageTagFactory imageTagFactory;
	private Dialog mRefreshDialog;
	private ImageView mRefreshBtn;
	private CreateOrderWorking mWorkingCreateOrder;
	/**
	 * Total and 1-based current position for the "position/size" title text; both are 0 when there
	 * are no orders.
	 */
	private int mMyorderSize = 0;
	private int mMyorderPoisition = 0;
	/**
	 * Created with the activity so that doRegisterBroadcast can register it before the layout
	 * exists; onDestroy unregisters the same instance.
	 */
	private PushReceiver mPushReceiver = new PushReceiver();
	private View mPopRootView;
	/**
	 * Created on the main thread during construction, so wizard runnables posted here run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler();
	private AlphaAnimation alphaAnimation;
	/**
	 * Source for the title counter and for checkWizard. It is replaced by a fresh DataHelper query
	 * on every refresh.
	 */
	private List<Order> mMyOrderList;

	/**
	 * Re-runs initialIndicate after each order page flip so the "n/total" counter follows the
	 * selected order.
	 */
	ViewFlipListener mOrderPageChangeListener = new ViewFlipListener()
	{
		@Override
		public void onViewFlipped(View view, int position)
		{
			initialIndicate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Registered before any layout work so that push broadcasts arriving during the rest of
		// setup are still handled.
		doRegisterBroadcast();
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_main);
		mPopRootView = findViewById(R.id.main_view);
		mAccountBtn = (ImageView) findViewById(R.id.main_tab_account);
		mHistoryBtn = findViewById(R.id.main_tab_history);
		mSettingBtn = findViewById(R.id.main_tab_settings);
		mAddrBtn = findViewById(R.id.main_tab_addr);
		mSettingNoticeImg = (ImageView) findViewById(R.id.main_tab_setting_ind);
		mAccountBtn.setOnClickListener(this);
		mHistoryBtn.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);
		mAddrBtn.setOnClickListener(this);
		mIndicationView = (TextView) findViewById(R.id.main_title_indicate);
		mIndicationOnlineView = (TextView) findViewById(R.id.main_title_online);
		mCreateStepsView = (ImageView) findViewById(R.id.main_create_steps_ind);
		mRefreshBtn = (ImageView) findViewById(R.id.main_refresh_btn);

		mGestureDetector = new GestureDetector(this);
		mMainFlipper = (ViewFlipper) findViewById(R.id.main_viewflipper);
		View myOrderview = getLayoutInflater().inflate(R.layout.my_order_flipper, null);
		mMyOrderFliper = (FlipViewController) myOrderview.findViewById(R.id.main_filp);
		mMyOrderEmptyContainer = myOrderview.findViewById(R.id.main_my_order_empty);

		View CreateOrderView = getLayoutInflater().inflate(R.layout.create_order_steps, null);
		// The create-order workflow gets its page view and the root view, which it uses to anchor
		// popups.
		mWorkingCreateOrder = new CreateOrderWorking(OrderMainActivity.this, CreateOrderView,mPopRootView);
		// The order of these two addView calls fixes the child indices that SCREEN_MY_ORDRE and
		// SCREEN_CREATE_ORDER rely on.
		mMainFlipper.addView(myOrderview);
		mMainFlipper.addView(CreateOrderView);
		alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(Integer.MAX_VALUE);

		// The first load includes five action states, finished orders among them. refreshOrder,
		// onRefresh and onOrderFinished later query only four and leave finished orders out.
		mMyOrderList = DataHelper.getOrders("actions in (?,?,?,?,?)", new String[]
		{ String.valueOf(OrderConstant.actions_waiting), String.valueOf(OrderConstant.actions_accept), String.valueOf(OrderConstant.actions_ready),
				String.valueOf(OrderConstant.actions_working), String.valueOf(OrderConstant.actions_finished) });
		mMyOrderFlipAdapter = new MyOrderFlipAdapter(this);
		mMyOrderFlipAdapter.setData(mMyOrderList);
		mMyOrderFlipAdapter.setCountListener(this);
		mMyOrderFliper.setAdapter(mMyOrderFlipAdapter);
		mMyOrderFliper.setOnViewFlipListener(mOrderPageChangeListener);
		// Called after the adapter has its data, so the counter and the empty placeholder reflect
		// the loaded list.
		initialIndicate();

		imageTagFactory = ImageTagFactory.newInstance();
		// The 200x200 tag size is used for the account avatar that onResume loads.
		imageTagFactory.setHeight(200);
		imageTagFactory.setWidth(200);
		imageManager = DidiApplication.getImageManager();
		// Both callbacks are empty, so nothing on this screen reacts to the location list.
		DidiApis.doGetListLocations(PostConstant.ListLocation.REQUEST_LOCATION_ALL, new RequestListenerWithObject<List<Location>>()
		{

			@Override
			public void onSuccess(List<Location> list)
			{
				
			}

			@Override
			public void onFailure(String message)
			{

			}
		});
		checkUpdate();
		// The online-driver count goes into a view that initialIndicate shows only on the
		// create-order page.
		DidiApis.doGetOnLineTrucker(new RequestListenerWithObject<String>()
		{

			@Override
			public void onSuccess(String data)
			{
				mIndicationOnlineView.setText(getString(R.string.create_online_drivers, data));
			}

			@Override
			public void onFailure(String message)
			{

			}
		});
		mRefreshBtn.setOnClickListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		// Resumes push work only when a binding exists and the push connection is down.
		if (Utils.hasBind(this) && !PushManager.isConnected(this))
		{
			PushManager.resumeWork(this);
		}
		String mCurrentPhotoFileName = PreferenceManager.getDefaultSharedPreferences(this).getString(
				SharedPreferenceConstant.USER_PHOTO_PATH, "");
		String path = PhotoSelectionTools.NEW_PHOTO_DIR_PATH + "/" + mCurrentPhotoFileName;
		File photo = new File(path);
		// The avatar is replaced only when the stored name resolves to an existing regular file;
		// otherwise the button keeps its current image.
		if (photo.isFile() && photo.exists())
		{
			ImageTag tag = imageTagFactory.build(path, this);
			// The image loader reads the tag set on the view, so the tag must be set before load
			// is called.
			mAccountBtn.setTag(tag);
			imageManager.getLoader().load(mAccountBtn);
		}
		// The badge reflects a flag that PushReceiver sets when a broadcast-type push arrives, so
		// it appears the next time the activity resumes.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SharedPreferenceConstant.NEW_BROADCAST_DELIVERY, false))
		{
		   mSettingNoticeImg.setVisibility(View.VISIBLE);
		}else{
			mSettingNoticeImg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view)
	{
		Intent intent;
		switch (view.getId())
		{
		case R.id.main_refresh_btn:
			 refreshCurrentOrders();
			break;
		case R.id.main_tab_account:
			intent = new Intent(this, AccountActivity.class);
			startActivity(intent);
			break;
		case R.id.main_tab_history:
			intent = new Intent(this, HistoryOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.main_tab_addr:
			intent = new Intent(this, SettingsAddressManageActivity.class);
			startActivity(intent);
			break;
		case R.id.main_tab_settings:
			intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back asks for confirmation instead of closing at once. Cancel keeps the activity; OK
		// dismisses the dialog and then finishes the activity.
		final GeneralDialog dialog = DialogFactory.createGeneralDialog(this,
				getString(R.string.main_notice_backpressed));
		dialog.setLeftBtn(getString(R.string.common_btn_cancel), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.cancel();
			}
		});
		dialog.setRightBtn(getString(R.string.common_btn_OK), new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
				OrderMainActivity.this.finish();
			}
		});
		dialog.show();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{

		// The gesture detector sees every touch before the child views do, so page flings are
		// caught even over views that consume the event. The method then always reports the event
		// as handled.
		mGestureDetector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{

		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		boolean isFling = false;
		// A leftward fling needs more than 120 px of horizontal travel and less than 120 px of
		// vertical drift. For example, a fling from x=400 to x=250 travels 150 px and moves to the
		// next page.
		if (e1.getX() - e2.getX() > 120 && Math.abs(e1.getY() - e2.getY()) < 120)
		{

			// With only two pages, showNext and showPrevious both land on the other page, so each
			// direction simply toggles the screen id.
			if (mCurrentScreen == SCREEN_MY_ORDRE)
			{
				mCurrentScreen = SCREEN_CREATE_ORDER;
			}
			else if (mCurrentScreen == SCREEN_CREATE_ORDER)
			{
				mCurrentScreen = SCREEN_MY_ORDRE;
			}
			initialIndicate();
			// The incoming page rotates from 180 degrees to 0 about the horizontal centre of the
			// flipper.
			mMainFlipper.setInAnimation(getAnimation(180, 0, mMainFlipper.getWidth() / 2, 0.0f, 360.0f, false));
			mMainFlipper.showNext();
			isFling = true;
		}
		else if (e1.getX() - e2.getX() < -120 && Math.abs(e1.getY() - e2.getY()) < 120)
		{
			if (mCurrentScreen == SCREEN_MY_ORDRE)
			{
				mCurrentScreen = SCREEN_CREATE_ORDER;
			}
			else if (mCurrentScreen == SCREEN_CREATE_ORDER)
			{
				mCurrentScreen = SCREEN_MY_ORDRE;
			}
			mMainFlipper.setInAnimation(getAnimation(-180, 0, mMainFlipper.getWidth() / 2, 0.0f, 360.0f, false));
			mMainFlipper.showPrevious();
			initialIndicate();
			isFling = true;
		}
		return isFling;

	}

	/**
	 * Builds a 150 ms Rotate3dAnimation with the given angles, centre and depth, and the last
	 * constructor argument fixed to false.
	 */
	public Animation getAnimation(float fromXDegree, float toXDegree, float centerX, float centerY, float depthZ,
			boolean reverse)
	{
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromXDegree, toXDegree, centerX, centerY, depthZ, false);
		rotation.setDuration(150);
		rotation.setFillEnabled(false);
		return rotation;

	}

	/**
	 * Redraws the header for whichever page mCurrentScreen names. On the my-orders page it also
	 * switches between the order flipper and the empty placeholder.
	 */
	private void initialIndicate()
	{
		switch (mCurrentScreen)
		{
		case SCREEN_MY_ORDRE:
			mMyorderSize = mMyOrderList.size();
			mCreateStepsView.setVisibility(View.GONE);
			if (mMyorderSize == 0)
			{
				mMyorderPoisition = 0;
				mMyOrderEmptyContainer.setVisibility(View.VISIBLE);
				mMyOrderFliper.setVisibility(View.GONE);
			}
			else
			{
				// The position shown is 1-based: if the third of five orders is selected (index
				// 2), the title shows "3/5".
				mMyorderPoisition = mMyOrderFliper.getSelectedItemPosition() + 1;
				mMyOrderEmptyContainer.setVisibility(View.GONE);
				mMyOrderFliper.setVisibility(View.VISIBLE);
			}
			mIndicationView.setText(getString(R.string.my_order_indicate, mMyorderPoisition + "/" + mMyorderSize));
			mIndicationOnlineView.setVisibility(View.GONE);
            mRefreshBtn.setVisibility(View.VISIBLE);
			// checkWizard reads mMyorderSize, so it must run after the size has been updated
			// above.
			checkWizard();
			break;
		case SCREEN_CREATE_ORDER:
			mIndicationView.setText(getString(R.string.main_create_order));
			mCreateStepsView.setVisibility(View.VISIBLE);
			mIndicationOnlineView.setVisibility(View.VISIBLE);
			mRefreshBtn.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Only values 1 to 3 change the step image; any other value leaves the current image
	 * unchanged.
	 */
	public void setStepView(int steps)
	{
		switch (steps)
		{
		case 1:
			mCreateStepsView.setImageResource(R.drawable.ind_step1);
			break;
		case 2:
			mCreateStepsView.setImageResource(R.drawable.ind_step2);
			break;
		case 3:
			mCreateStepsView.setImageResource(R.drawable.ind_step3);
			break;
		default:
			break;
		}
	}

	/**
	 * Called when an order has been created. It returns to the my-orders page without animation,
	 * then reloads that order.
	 */
	public void onCreateOrderFinished(String order_id, boolean gotoFirst)
	{
		if (mCurrentScreen == SCREEN_MY_ORDRE)
		{
			mCurrentScreen = SCREEN_CREATE_ORDER;
		}
		else if (mCurrentScreen == SCREEN_CREATE_ORDER)
		{
			mCurrentScreen = SCREEN_MY_ORDRE;
		}
		mMainFlipper.setInAnimation(null);
		mMainFlipper.showPrevious();
		initialIndicate();
		// Integer.parseInt throws NumberFormatException if order_id is not a decimal integer.
		refreshOrder(Integer.parseInt(order_id), gotoFirst);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results go to the create-order workflow first, since its page starts the activities
		// whose results arrive here.
		mWorkingCreateOrder.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A loading dialog covers the request and is dismissed in both callbacks. When goFirst is
	 * true, the order flipper jumps back to the first order after a successful reload.
	 */
	public void refreshOrder(int order_id, final boolean goFirst)
	{
		final Dialog dialog = DialogFactory.createLoadingDialog(this);
		dialog.show();
		DidiApis.doGetOrderDetails(String.valueOf(order_id), PostConstant.Orders.REQUEST_TYPE_FULL,
				new RequestListenerWithObject<List<Order>>()
				{

					@Override
					public void onSuccess(List<Order> list)
					{
						dialog.dismiss();
						mMyOrderList.clear();
						// Reloads only the waiting, accepted, ready and working orders, so
						// finished ones drop out of the list.
						mMyOrderList = DataHelper.getOrders("actions in (?,?,?,?)",
								new String[]
								{ String.valueOf(OrderConstant.actions_waiting), String.valueOf(OrderConstant.actions_accept),
										String.valueOf(OrderConstant.actions_ready), String.valueOf(OrderConstant.actions_working) });
						// The adapter gets the new list only when it is non-empty. When it is
						// empty, initialIndicate reads size 0 and shows the empty placeholder
						// instead.
						if (mMyOrderList.size() > 0)
						{
							mMyOrderFlipAdapter.setData(mMyOrderList);
							mMyOrderFlipAdapter.notifyDataSetChanged();
							if (goFirst)
							{
								mMyOrderFliper.setSelection(0);
							}
						}
						initialIndicate();
					}

					@Override
					public void onFailure(String message)
					{
						dialog.dismiss();
						ToastFactory.getInstance().showToast(OrderMainActivity.this, "刷新列表失败");

					}
				});
	}

	@Override
	public void onRefresh(int order_id)
	{
		DidiApis.doGetOrderDetails(String.valueOf(order_id), PostConstant.Orders.REQUEST_TYPE_FULL,
				new RequestListenerWithObject<List<Order>>()
				{

					@Override
					public void onSuccess(List<Order> list)
					{
						mMyOrderList.clear();
						mMyOrderList = DataHelper.getOrders("actions in (?,?,?,?)",
								new String[]
								{ String.valueOf(OrderConstant.actions_waiting), String.valueOf(OrderConstant.actions_accept),
										String.valueOf(OrderConstant.actions_ready), String.valueOf(OrderConstant.actions_working) });
						if (mMyOrderList.size() > 0)
						{
							mMyOrderFlipAdapter.setData(mMyOrderList);
							mMyOrderFlipAdapter.notifyDataSetChanged();
						}
						initialIndicate();
					}

					@Override
					public void onFailure(String message)
					{
						ToastFactory.getInstance().showToast(OrderMainActivity.this, "刷新列表失败");

					}
				});
	}
	
	/**
	 * Used for order-change pushes. Unlike onRefresh, its reload keeps finished orders in the
	 * list.
	 */
	private void onRefreshOrder(int order_id)
	{
		DidiApis.doGetOrderDetails(String.valueOf(order_id), PostConstant.Orders.REQUEST_TYPE_FULL,
				new RequestListenerWithObject<List<Order>>()
				{

					@Override
					public void onSuccess(List<Order> list)
					{
						mMyOrderList.clear();
						mMyOrderList = DataHelper.getOrders("actions in (?,?,?,?,?)",
								new String[]
								{ String.valueOf(OrderConstant.actions_waiting), String.valueOf(OrderConstant.actions_accept), String.valueOf(OrderConstant.actions_ready),
										String.valueOf(OrderConstant.actions_working), String.valueOf(OrderConstant.actions_finished) });
						if (mMyOrderList.size() > 0)
						{
							mMyOrderFlipAdapter.setData(mMyOrderList);
							mMyOrderFlipAdapter.notifyDataSetChanged();
						}
						initialIndicate();
					}

					@Override
					public void onFailure(String message)
					{
						ToastFactory.getInstance().showToast(OrderMainActivity.this, "刷新列表失败");

					}
				});
	}

	@Override
	public void modifyOrder(Order order)
	{
		// The order is handed to the create-order workflow before the page switch, so that page is
		// already filled in when it appears. The toggle below assumes the call comes from the
		// my-orders page.
		mWorkingCreateOrder.modifyOrder(order);
		if (mCurrentScreen == SCREEN_MY_ORDRE)
		{
			mCurrentScreen = SCREEN_CREATE_ORDER;
		}
		else if (mCurrentScreen == SCREEN_CREATE_ORDER)
		{
			mCurrentScreen = SCREEN_MY_ORDRE;
		}
		mMainFlipper.setInAnimation(null);
		mMainFlipper.showNext();
		initialIndicate();
	}

	@Override
	public void changeOrderPrice(Order order)
	{
		// Same flow as modifyOrder, but the workflow is prepared for a price change instead.
		mWorkingCreateOrder.changeOrderPrice(order);
		if (mCurrentScreen == SCREEN_MY_ORDRE)
		{
			mCurrentScreen = SCREEN_CREATE_ORDER;
		}
		else if (mCurrentScreen == SCREEN_CREATE_ORDER)
		{
			mCurrentScreen = SCREEN_MY_ORDRE;
		}
		mMainFlipper.setInAnimation(null);
		mMainFlipper.showNext();
		initialIndicate();
	}

	@Override
	public void onOrderFinished(int order_id)
	{
		// Only the local data is re-read here; no request is sent, and the four-state query drops
		// the finished order.
		mMyOrderList.clear();
		mMyOrderList = DataHelper.getOrders("actions in (?,?,?,?)", new String[]
		{ String.valueOf(OrderConstant.actions_waiting), String.valueOf(OrderConstant.actions_accept), String.valueOf(OrderConstant.actions_ready),
				String.valueOf(OrderConstant.actions_working) });
		if (mMyOrderList.size() > 0)
		{
			mMyOrderFlipAdapter.setData(mMyOrderList);
			mMyOrderFlipAdapter.notifyDataSetChanged();
		}
		initialIndicate();
	}

	@Override
	protected void onDestroy()
	{
	    // Pairs with the registration in onCreate; leaving it registered would leak the receiver
	    // with the destroyed activity.
	    unregisterReceiver(mPushReceiver);
		super.onDestroy();
	}
	
	private void doRegisterBroadcast()
	{
		registerReceiver(mPushReceiver, new IntentFilter(BaiduPushConstant.PUSH_ACTION));
	}
	
	// Each wizard image is shown once; the popup waits until the root view has been laid out.
	private void checkWizard(){
		final SharedPreferences shareP = PreferenceManager.getDefaultSharedPreferences(this);
		// Each flag defaults to true, so a fresh install sees each wizard. A flag is cleared only
		// after its popup has actually been shown.
		if(shareP.getBoolean(SharedPreferenceConstant.WIZARD_RL, true)){
			 Runnable showRLPopWindowRunnable = new Runnable() {
	        	@Override
	        	public void run()
	        	{
	        		// Until the root view has a nonzero size, the check re-posts itself every 100
	        		// ms instead of showing the popup.
	        		if (mPopRootView != null
									&& mPopRootView.getWidth() > 0
									&& mPopRootView.getHeight() > 0){
	        		PopupWindow pop = PopNotifiTools.createWizardImg(
							OrderMainActivity.this, R.drawable.wizard_slide_rl, -1, -1);
	        		pop.showAtLocation(mPopRootView, Gravity.BOTTOM, 0, 0);
	        		// commit writes the flag synchronously, before the next check reads it.
	        		shareP.edit().putBoolean(SharedPreferenceConstant.WIZARD_RL, false).commit();
	        		 }else{
							mHandler.postDelayed(this, 100);
						}
	        	}
	        };
			mHandler.post(showRLPopWindowRunnable);
		}
		// The top-to-bottom wizard and the per-order wizards appear only when at least one order
		// is listed.
		if(mMyorderSize > 0){
		//tb wizard
		if(shareP.getBoolean(SharedPreferenceConstant.WIZARD_TB, true)){
			 Runnable showTBPopWindowRunnable = new Runnable() {
	        	@Override
	        	public void run()
	        	{
	        		if (mPopRootView != null
									&& mPopRootView.getWidth() > 0
									&& mPopRootView.getHeight() > 0){
	        		PopupWindow pop = PopNotifiTools.createWizardImg(
							OrderMainActivity.this, R.drawable.wizard_slide_tb, -1, -1);
	        		pop.showAtLocation(mPopRootView, Gravity.BOTTOM, 0, 0);
	        		shareP.edit().putBoolean(SharedPreferenceConstant.WIZARD_TB, false).commit();
	        		 }else{
							mHandler.postDelayed(this, 100);
						}
	        	}
	        };
			mHandler.post(showTBPopWindowRunnable);
		 }
		// Bounds check so the lookup below cannot go past either end of mMyOrderList.
		if (mMyOrderFliper.getSelectedItemPosition() >= 0
				&& mMyOrderFliper.getSelectedItemPosition() < mMyOrderList.size())
		{
			Order order = mMyOrderList.get(mMyOrderFliper.getSelectedItemPosition());
			int action = order.getActions();
			// The ready wizard appears only while the selected order is in the ready state; the
			// working wizard below follows the same rule.
			if(action == OrderConstant.actions_ready && shareP.getBoolean(SharedPreferenceConstant.WIZARD_READY, true)){
				Runnable showReadyPopWindowRunnable = new Runnable() {
		        	@Override
		        	public void run()
		        	{
		        		if (mPopRootView != null
										&& mPopRootView.getWidth() > 0
										&& mPopRootView.getHeight() > 0){
		        		PopupWindow pop = PopNotifiTools.createWizardImg(
								OrderMainActivity.this, R.drawable.wizard_ready, -1, -1);
		        		pop.showAtLocation(mPopRootView, Gravity.BOTTOM, 0, 0);
		        		shareP.edit().putBoolean(SharedPreferenceConstant.WIZARD_READY, false).commit();
		        		 }else{
								mHandler.postDelayed(this, 100);
							}
		        	}
		        };
				mHandler.post(showReadyPopWindowRunnable);
			}
			if(action == OrderConstant.actions_working && shareP.getBoolean(SharedPreferenceConstant.WIZARD_WORKING, true)){
				Runnable showWorkingPopWindowRunnable = new Runnable() {
		        	@Override
		        	public void run()
		        	{
		        		if (mPopRootView != null
										&& mPopRootView.getWidth() > 0
										&& mPopRootView.getHeight() > 0){
		        		PopupWindow pop = PopNotifiTools.createWizardImg(
								OrderMainActivity.this, R.drawable.wizard_working, -1, -1);
		        		pop.showAtLocation(mPopRootView, Gravity.BOTTOM, 0, 0);
		        		shareP.edit().putBoolean(SharedPreferenceConstant.WIZARD_WORKING, false).commit();
		        		 }else{
								mHandler.postDelayed(this, 100);
							}
		        	}
		        };
				mHandler.post(showWorkingPopWindowRunnable);
			}

		}
		}
	}
	
	private void checkUpdate() {
		DidiApis.doGetVersion(new RequestListenerWithObject<Version>() {
			@Override
			public void onSuccess(Version latest) {
				// Compares the installed versionCode with the server's version id. For example,
				// installed 12 and server "13" gives 12 < 13, so the update dialog opens.
				if(latest != null){
				int version;
				PackageManager packageManager = getApplication()
						.getPackageManager();
				PackageInfo packInfo;
				try {
					packInfo = packageManager.getPackageInfo(getApplication()
							.getPackageName(), 0);
					version = packInfo.versionCode;
					if(version < Integer.parseInt(latest.getVersion_id())){
						UpdateVersionManager.showUpdateDialog(OrderMainActivity.this, latest.getAndroid_url(), latest.getVersion_desc());
					}
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
				}
				
			}
			@Override
			public void onFailure(String message) {
			}
		});
	}
	class PushReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				int type;
				// A missing type defaults to −1, which matches no case and is ignored.
				type = intent.getIntExtra(BaiduPushConstant.TYPE, -1);
				String order_id = intent.getStringExtra(BaiduPushConstant.ID);
				switch (type)
				{
				case BaiduPushConstant.PUSH_TYPE_BROADCAST:
					 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(OrderMainActivity.this);
					 sp.edit().putBoolean(SharedPreferenceConstant.NEW_BROADCAST_DELIVERY, true).commit();
					break;
				case BaiduPushConstant.PUSH_TYPE_ADD_PRICE:
					// The price-change push re-sends the current list to the adapter and redraws
					// it, without fetching anything.
					mMyOrderFlipAdapter.setData(mMyOrderList);
					mMyOrderFlipAdapter.notifyDataSetChanged();
					break;
				case BaiduPushConstant.PUSH_TYPE_ORDER_CHANGE:
					try
					{
						// A missing or non-numeric id makes parseInt throw NumberFormatException;
						// it is logged and the push is dropped.
						onRefreshOrder(Integer.parseInt(order_id));
					}
					catch (NumberFormatException e)
					{
						Log.w("PushReceiver", "invalid order id: " + order_id);
					}
					break;
				default:
					break;
				}
			}
		}

	}
	
	/**
	 * Collects the ids of orders already shown, adds the server's comma-separated current ids
	 * without duplicates, and requests details for all of them. For example, local [5, 7] and
	 * server "7,9" give "5,7,9,". If the server call fails, only the local ids are sent.
	 */
	private void refreshCurrentOrders(){
		 // Kept in a field because getOrdersIds dismisses it when the chain finishes.
		 mRefreshDialog = DialogFactory.createLoadingDialogWithText(OrderMainActivity.this,"正在刷新...");
		 mRefreshDialog.show();
		 final StringBuilder returnIDs = new StringBuilder();
		 final List<String> existingOrderIds = new ArrayList<String>();
		 for(Order order : mMyOrderList){
			 existingOrderIds.add(String.valueOf(order.getOrder_id()));
		 }
		 DidiApis.doGeCurrentOrder(new RequestListenerWithObject<String>()
			{

				@Override
				public void onSuccess(String data)
				{
					if(!TextUtils.isEmpty(data)){
						String[] netWorkIds = data.split(",");
						for(String id : netWorkIds){
							// Duplicates are detected by string equality, so "7" from the server
							// matches the local id 7.
							if(!existingOrderIds.contains(id)){
								existingOrderIds.add(id);
							}
						}
					}
					for(String str : existingOrderIds){
						  returnIDs.append(str);
						  returnIDs.append(",");
					}
					getOrdersIds(returnIDs.toString());
				}

				@Override
				public void onFailure(String message)
				{
					for(String str : existingOrderIds){
						  returnIDs.append(str);
						  returnIDs.append(",");
					}
					getOrdersIds(returnIDs.toString());
				}
			});
	}
	
	/**
	 * Receives the joined ids with a trailing comma. An empty string means there are no local or
	 * server orders, so only the dialog is closed.
	 */
	private void getOrdersIds(String ids){
		Log.v("refresh Ids", ids);
		if(TextUtils.isEmpty(ids)){
			mRefreshDialog.dismiss();
		}else{
			  DidiApis.doGetOrderDetails(ids, PostConstant.Orders.REQUEST_TYPE_FULL, new RequestListenerWithObject<List<Order>>()
				{
					@Override
					public void onSuccess(List<Order> list)
					{
						mRefreshDialog.dismiss();
						mMyOrderList.clear();
						// After a successful fetch, the list is rebuilt with all five states,
						// finished orders included.
						mMyOrderList = DataHelper.getOrders("actions in (?,?,?,?,?)",
								new String[]
								{ String.valueOf(OrderConstant.actions_waiting), String.valueOf(OrderConstant.actions_accept),
										String.valueOf(OrderConstant.actions_ready), String.valueOf(OrderConstant.actions_working), String.valueOf(OrderConstant.actions_finished) });
						if (mMyOrderList.size() > 0)
						{
							mMyOrderFlipAdapter.setData(mMyOrderList);
							mMyOrderFlipAdapter.notifyDataSetChanged();
						}
						initialIndicate();
					}

					@Override
					public void onFailure(String message)
					{
						 mRefreshDialog.dismiss();
						 ToastFactory.getInstance().showToast(OrderMainActivity.this, "刷新失败...");
					}
				});
		}
	}
	
}
