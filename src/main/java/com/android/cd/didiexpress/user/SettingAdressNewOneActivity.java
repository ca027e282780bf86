/*
 * Creates a shipping address for the signed-in user. A wheel widget supplies the city and county,
 * and the street text and coordinates come either from an AMap network fix or from a map screen
 * that answers through onActivityResult. The fields lat, lng and nLocationShow are shared state.
 * Each source writes them, a wheel change resets them to -1 and false, and checkInfo refuses to
 * submit while either coordinate is not positive. On confirm the address is posted to the server
 * and stored locally under the returned id, and the activity ends with result code 100.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.datas.DatabaseContrant;
import com.android.cd.didiexpress.user.datas.DidiDatabase;
import com.android.cd.didiexpress.user.object.UserInfo;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.view.PickAddrWheelWidget;
import com.umeng.analytics.MobclickAgent;

public class SettingAdressNewOneActivity extends Activity implements
		OnClickListener, AMapLocationListener {

	private PickAddrWheelWidget mAddrWheelwidget;

	private ImageView mLocation;
	private Button mOK;

	private TextView madress;
	private Dialog mWatingDialog;
	private Button nLocation;
	private LocationManagerProxy locationManager;
	/**
	 * -1 in either coordinate marks "no usable position"; checkInfo rejects any value at or below
	 * zero.
	 */
	private double lng, lat;
	/**
	 * True only after a successful AMap fix. It makes the map icon open the auto map screen,
	 * seeded with the fixed address and coordinates, instead of the region-based one.
	 */
	private boolean nLocationShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_addressmanage_one_new);

		mAddrWheelwidget = (PickAddrWheelWidget) findViewById(R.id.adress_pick);
		// The listener writes madress, which is assigned further down, so it relies on no change
		// being reported before onCreate returns.
		mAddrWheelwidget
				.setChangingListener(new PickAddrWheelWidget.ChangingListener() {
					@Override
					public void onChange() {

						madress.setText("请选取或定位发货地址");

						// Dropping the coordinates forces the user to locate or pick again after
						// changing region, because checkInfo fails on -1.
						lat = -1;
						lng = -1;
						nLocationShow = false;
					}
				});
		setActionbar();
		nLocation = (Button) findViewById(R.id.adress_now);
		mLocation = (ImageView) findViewById(R.id.adress_map);
		madress = (TextView) findViewById(R.id.adress_edit);
		mOK = (Button) findViewById(R.id.settings_ok);
		mOK.setOnClickListener(this);
		nLocation.setOnClickListener(this);
		mLocation.setOnClickListener(this);
		locationManager = LocationManagerProxy.getInstance(this);
		mWatingDialog = DialogFactory.createLoadingDialog(this);
	}

	private void setActionbar() {
		CustomActionBar actionbar = new CustomActionBar(this);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setActionBarTitle(R.string.address_new_fahuo);
		actionbar.setBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		actionbar.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.adress_now:
			// Until the fix arrives, the map icon opens the wheel-based map.
			nLocationShow = false;
			nLocation.setClickable(false);
			// Each tap builds a new loading dialog that replaces the one from onCreate; the OK
			// handler later shows whichever dialog is current.
			mWatingDialog = DialogFactory.createLoadingDialog(this);
			mWatingDialog.show();
			// The button stays unclickable until onLocationChanged fires, which blocks overlapping
			// requests. A fix destroys its manager, so each tap takes a new one.
			locationManager = LocationManagerProxy.getInstance(this);
			// Asks for network-based ("lbs") updates at 50000 ms or 10 m; onLocationChanged stops
			// them after the first callback.
			locationManager.requestLocationData("lbs", 50000, 10, this);

			break;
		case R.id.settings_ok:
			if (checkInfo()) {
				mWatingDialog.show();
				final Location location = new Location();
				UserInfo user = DataHelper.getUserInfo();
				// Without stored user info there is no name or phone to send, so the dialog is
				// closed and nothing is posted.
				if (user == null) {
					mWatingDialog.dismiss();
					ToastFactory.getInstance().showToast(this,
							"请先完善个人信息！");
					return;
				}
				location.setName(user.getName());
				location.setPhone(user.getPhone());
				location.setCounty_id(mAddrWheelwidget.getCountyId());
				// No business circle is chosen on this screen, so -1 is sent.
				location.setCircle_id(-1);
				location.setCity_id(mAddrWheelwidget.getCityId());
				location.setAddr_type(PostConstant.ListLocation.REQUEST_LOCATION_SEND);
				location.setLat(lat);
				location.setLng(lng);
				location.setAddress(madress.getText().toString());
				DidiApis.doPostAddLocation(location,
						new ResponseHandler.RequestListenerWithObject<String>() {

							@Override
							public void onSuccess(String result) {
								mWatingDialog.dismiss();
								// The server returns the new address id as text, and it becomes
								// the local row's id. A null result closes the dialog but keeps
								// the screen open.
								if (result != null) {
									DidiDatabase database = DidiApplication
											.getDatabase();
									location.setId(Integer.parseInt(result));
									database.insertDatas(DatabaseContrant.Table_Location.table_name,
											Utils.generateContentValues(location));
									ToastFactory.getInstance().showToast(
											getApplication(), "新建发货地址成功");
									// 100 is the code SettingsAdressManageActivity checks before
									// it refreshes both address lists.
									setResult(100);
									finish();
								}
							}

							@Override
							public void onFailure(String msg) {
								ToastFactory.getInstance().showToast(
										getApplication(), msg);
								mWatingDialog.dismiss();
							}
						});
			}
			break;
		case R.id.adress_map:
			if (nLocationShow) {
				Intent intent = new Intent(this,
						SettingMapEventsAutoActivity.class);
				intent.putExtra("addr", madress.getText().toString());
				intent.putExtra("lat", lat);
				intent.putExtra("lng", lng);
				startActivityForResult(intent, 100);
			} else {
				Intent intent = new Intent(this, SettingMapEventsActivity.class);
				String cityName = mAddrWheelwidget.getCityName();
				String countyName = mAddrWheelwidget.getCountyName();
				String circleName = "";
				intent.putExtra("city", cityName);
				intent.putExtra("county", countyName);
				intent.putExtra("circle", circleName);
				startActivityForResult(intent, 100);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Plain Android callbacks that come through AMapLocationListener; only the AMapLocation
	 * overload below does any work.
	 */
	@Override
	public void onLocationChanged(android.location.Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The first callback ends the request, whether or not a fix arrived: the button is
		// re-enabled and the manager is released.
		nLocation.setClickable(true);
		locationManager.removeUpdates(this);
		locationManager.destroy();
		if (location != null) {
			// If the fix has no "desc" extra, the address text gets an empty string.
			String loc_desc = "";
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				loc_desc = locBundle.getString("desc");
			}
			mAddrWheelwidget.setAddrWheels(location.getProvince(),
					location.getCity(), location.getDistrict());
			madress.setText(loc_desc);
			// The coordinates and the flag are set after setAddrWheels, so even if moving the
			// wheels fires the change listener, its reset is overwritten.
			lat = location.getLatitude();
			lng = location.getLongitude();
			nLocationShow = true;
		} else {
			// A null fix leaves no coordinates. nLocationShow keeps its value, which the button
			// tap already set to false.
			lat = -1;
			lng = -1;
		}
		mWatingDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The map screens report a chosen place with result code 100 and the extras address, lat
		// and lng; missing coordinates default to -1.
		if (100 == resultCode) {
			Bundle bd = data.getExtras();
			String addressname = bd.getString("address");
			madress.setText(addressname);
			lat = data.getDoubleExtra("lat", -1);
			lng = data.getDoubleExtra("lng", -1);
			// A map pick is not an AMap fix, so the next map tap opens the region-based map.
			nLocationShow = false;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationManager.removeUpdates(this);
		locationManager.destroy();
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

	private boolean checkInfo() {
		if (TextUtils.isEmpty(madress.getText().toString())) {
			ToastFactory.getInstance().showToast(this, "请选择收货人地址");
		} else if (lat <= 0 || lng <= 0) {
			ToastFactory.getInstance().showToast(this, "获取坐标失败，请重新选择");
		} else {
			return true;
		}
		return false;
	}
}
