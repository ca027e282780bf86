/*
 * Splash screen shown at launch. It displays an image saved on storage, scaled down when large,
 * while it starts push messaging, checks for broadcasts not yet stored, and fetches the ids of
 * current orders and then the details of those not held locally as paid. A runnable posted for
 * three seconds later moves on only once the order step has finished; otherwise it checks again
 * every second, so the splash lasts at least three seconds. The next screen is the guide on a
 * first run and the order main screen otherwise, and the splash then finishes itself.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.android.cd.didiexpress.user.apis.BaiduPushConstant;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.UserInfo;
import com.android.cd.didiexpress.user.object.BroadCastInfo;
import com.android.cd.didiexpress.user.object.Order;
import com.android.cd.didiexpress.user.object.Order.OrderConstant;
import com.baidu.android.pushservice.PushManager;
import com.baidu.android.pushservice.PushSettings;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdvertisementActivity extends Activity {
	/**
	 * Read from preferences in onCreate with true as the default; nothing here writes it back.
	 */
	private boolean isFirstRun = true;
	/**
	 * Set true on an empty id list, on failure of the id request, or after the details request
	 * answers either way; startMain waits on it.
	 */
	private boolean isFinishGetOrders = false;
	private ImageView mAdView;
	private Bitmap mPic;
	/**
	 * Ids sent to the details request, kept in a field so both details callbacks can pass them on.
	 */
	private String currentIds ="";

	Handler startMainHandler = new Handler();
	// waits until the current orders have been fetched, then leaves the splash
	Runnable startMain = new Runnable() {
		@Override
		public void run() {
			if (isFinishGetOrders){
			gotoNext();
			AdvertisementActivity.this.finish();
			} else {
				// Reposts itself, so the check repeats every second; with an order answer at 4.5
				// s, the checks at 3 s and 4 s wait and the 5 s check moves on.
				startMainHandler.postDelayed(startMain,1000);
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_advertisement);
		mAdView = (ImageView) findViewById(R.id.img_ad);
		
		//get isfirstrun
		isFirstRun = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean(SharedPreferenceConstant.FIRST_RUN, true);
		getAdformSdcard();

		// The first check comes after 3 s, independently of when the requests below answer.
		startMainHandler.postDelayed(startMain, 3000);
		// get current order
		getCurrentOrders();
		// 测试百度推送
		PushSettings.enableDebugMode(this, true);
		// Uses the application context, so the push registration is not tied to this short-lived
		// activity.
		PushManager.startWork(getApplicationContext(), 0, BaiduPushConstant.KEY);
		
		
		//get all braodcast in order to filter
		getBroadCast();
		// get user infos
		getUserInfo();
	}

	private void getUserInfo(){
		DidiApis.doGetUserInfo(new ResponseHandler.RequestListenerWithObject<UserInfo>() {
			@Override
			public void onSuccess(UserInfo response) {
			}
			
			@Override
			public void onFailure(String error) {
				
			}
		});
	}
	/**
	 * 得到所有广播id之后判断本地是否已经存在该广播信息，如果不存在则去抓取
	 */
	private void getBroadCast() {
		DidiApis.doGetAllBroadcasts(new ResponseHandler.RequestListenerWithObject<String>() {

			@Override
			public void onFailure(String error) {

			}

			@Override
			public void onSuccess(String response) {
				// The response is a comma-separated id list; a null or empty one means there is
				// nothing to check.
				if (response != null && !"".equals(response)) {
					List<String> ids = DataHelper.getBroadCastInfoIds();
					String[] newid = response.split(",");
					List<String> needfetch = new ArrayList<String>();
					// Keeps only ids not already stored locally; for a response of 1,2,3 with 2
					// stored, 1 and 3 are passed to Utils.getIds for the fetch.
					for (int i = 0; i < newid.length; i++) {
						if (!ids.contains(newid[i])) {
							needfetch.add(newid[i]);
						}
					}
					String fetchids = Utils.getIds(needfetch);
					// An empty id string means every broadcast is already local, and no request is
					// made.
					if (!"".equals(fetchids)) {

						DidiApis.doGetBroadcast(fetchids, new ResponseHandler.RequestListenerWithObject<List<BroadCastInfo>>() {
							@Override
							public void onFailure(String error) {
								Log.v("getBroadcast","failed");
								
							}

							@Override
							public void onSuccess(List<BroadCastInfo> response) {
								Log.v("getBroadcast","success");
								SharedPreferences sp =PreferenceManager.getDefaultSharedPreferences(AdvertisementActivity.this);
								// Committed synchronously, so the new-broadcast flag is already
								// saved when the splash moves on.
								sp.edit().putBoolean(SharedPreferenceConstant.NEW_BROADCAST_DELIVERY, true).commit();
							}

						});
					}
				}
			}

		});
	}

	
	
	
	/**
	 * Returns, in server order, the comma-joined ids from the input that are not among local
	 * orders whose actions equal the paid state; for 5,7,9 with 7 stored as paid it returns 5,9,
	 * and it returns an empty string when the input is empty or every id is stored.
	 */
	private String getNeedOrderFromNetworkIds(String id) {
		String shortIds ="";
		if (!TextUtils.isEmpty(id)) {
			String[] fullIds = id.split(",");
			List<String> exsitingIds = DataHelper.getOrderIds(
					"actions in (?)",
					new String[] { String.valueOf(OrderConstant.actions_paided) });
			StringBuilder sb = new StringBuilder();
			// The first flag keeps a comma off the front of the list.
			boolean first = true;
			for (String order_id : fullIds) {
				if (!exsitingIds.contains(order_id)) {
					if (first) {
						sb.append(order_id);
						first = false;
					} else {
						sb.append(",").append(order_id);
					}
				}
			}
			if (sb.toString().length() > 0) {
				shortIds= sb.toString();
			}
		}
		return shortIds;
	}

	private void getCurrentOrders() {
		DidiApis.doGeCurrentOrder(new ResponseHandler.RequestListenerWithObject<String>() {

			@Override
			public void onSuccess(String response) {
				// With no current orders the wait ends at once, and no details request is sent.
				if (TextUtils.isEmpty(response))
				isFinishGetOrders=true;
				else { 	
					// Only ids missing locally as paid orders are requested for full details.
					currentIds = getNeedOrderFromNetworkIds(response);
				// get details of current orders
				
					DidiApis.doGetOrderDetails(currentIds, PostConstant.Orders.REQUEST_TYPE_FULL,
					 new ResponseHandler.RequestListenerWithObject<List<Order>>() {
					 @Override
					 public void onSuccess(List<Order> response) {
							 // Both outcomes go to the same step, so a failed details request
							 // still lets the splash move on.
							 getCurrentTruckerInfos(currentIds);							 
					 }
					 @Override
					 public void onFailure(String error) {
						 getCurrentTruckerInfos(currentIds);
					 }
					 });
				}	 
					 
		 }	
			@Override
			public void onFailure(String error) {
				isFinishGetOrders=true;
			}
		});
	}

	private void getCurrentTruckerInfos(String ids) {
				isFinishGetOrders=true;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// a splash left during its wait starts no next screen
		startMainHandler.removeCallbacks(startMain);
	}

	private void getAdformSdcard() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);  
		String filePath = sp.getString(SharedPreferenceConstant.SPLASH_PATH, null);
		boolean empty = TextUtils.isEmpty(filePath);
		// Any exception during reading or decoding is caught below, and the view is then left
		// unchanged.
		try {
			if (!empty) {
				File file = new File(filePath);
				if (!file.exists()) {
					// A saved path whose file is gone is removed, so later starts skip it, and no
					// image is set.
					sp.edit().remove(SharedPreferenceConstant.SPLASH_PATH).commit();
				} else {
					// The first decode reads only the bounds, giving width and height without
					// allocating pixels; the second decode uses the sample size worked out below.
					BitmapFactory.Options newOpts = new BitmapFactory.Options();
					newOpts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(filePath, newOpts);
					newOpts.inJustDecodeBounds = false;
					int w = newOpts.outWidth;
					int h = newOpts.outHeight;
					float hh = 800f;// 这里设置高度为800f
					float ww = 480f;// 这里设置宽度为480f
					// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
					int be = 1;
					// 如果宽大的话根据宽度固定大小缩放
					if (w > h && w > ww) {
						be = (int) (newOpts.outWidth / ww);
					}
					// 如果高大的话根据高度固定大小缩放
					else if (w < h && h > hh) {
						be = (int) (newOpts.outHeight / hh);
					}
					if (be <= 0)
						be = 1;
					newOpts.inSampleSize = be;// 设置缩放比例
					Bitmap bitmap1 = BitmapFactory.decodeFile(filePath,
							newOpts);
					if (bitmap1 != null)
						mAdView.setImageBitmap(bitmap1);
				}
			}

		} catch (Exception e) {
		}
		
	}

	private void gotoNext() {
		Intent intent;
			if (isFirstRun) {
				intent = new Intent(AdvertisementActivity.this, GuideActivity.class);
				// CLEAR_TOP matters only when a guide screen is already in the task; the screens
				// above it are then closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} else {
				intent = new Intent(AdvertisementActivity.this,OrderMainActivity.class);
			}
			startActivity(intent);

	}
}
