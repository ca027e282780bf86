/*
 * Creates a receiving address from a typed name and phone, a wheel-chosen city and county, and a
 * street and coordinates returned by the map screen. onActivityResult fills madress, mAddr, lat
 * and lng. A wheel change replaces the text with a prompt and resets the coordinates to -1. On
 * confirm checkInfo validates the fields, the address is posted to the server and stored locally
 * under the returned id, and the activity finishes with result code 100.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.PostConstant;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.datas.DatabaseContrant;
import com.android.cd.didiexpress.user.object.Location;
import com.android.cd.didiexpress.user.view.PickAddrWheelWidget;
import com.umeng.analytics.MobclickAgent;

public class SettingAdressNewTwoActivity extends Activity implements
		OnClickListener {
	private PickAddrWheelWidget mAddrWheelwidget;
	private EditText mName;
	private EditText mPhone;
	private ImageView mLocation;
	private Button mOK;
	/**
	 * -1 marks "no coordinates"; only the map screen result sets real values.
	 */
	private double lat, lng;
	/**
	 * This is the street sent to the server. It comes only from the map result and not from the
	 * text view, so the wheel prompt text is never posted.
	 */
	private String mAddr;
	private TextView madress;
	private Dialog mWatingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_addressmanage_two_new);
		setActionbar();
		mAddrWheelwidget = (PickAddrWheelWidget) findViewById(R.id.adress_pick);
		mAddrWheelwidget
				.setChangingListener(new PickAddrWheelWidget.ChangingListener() {
					@Override
					public void onChange() {
						// As on the shipping screen, the coordinates drop to -1 so checkInfo
						// refuses the last map pick until a new one arrives for the new region.
						madress.setText("请选取发货地址");
						lat = -1;
						lng = -1;
					}
				});
		mLocation = (ImageView) findViewById(R.id.adress_map);
		madress = (TextView) findViewById(R.id.adress_edit);
		mLocation.setOnClickListener(this);
		mOK = (Button) findViewById(R.id.settings_ok);
		mOK.setOnClickListener(this);
		mWatingDialog = DialogFactory.createLoadingDialog(this);
		mName = (EditText) findViewById(R.id.receive_people_name);
		mPhone = (EditText) findViewById(R.id.receive_people_phone);
	}

	private void setActionbar() {
		CustomActionBar actionbar = new CustomActionBar(this);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setActionBarTitle(R.string.address_new_shouhuo);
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
		case R.id.adress_map:

			// The map screen is seeded with the wheel's current city and county names. No circle
			// is chosen here, so an empty name is passed.
			Intent intent = new Intent(this, SettingMapEventsActivity.class);
			String cityName = mAddrWheelwidget.getCityName();
			String countyName = mAddrWheelwidget.getCountyName();
			String circleName = "";
			intent.putExtra("city", cityName);
			intent.putExtra("county", countyName);
			intent.putExtra("circle", circleName);
			startActivityForResult(intent, 100);
			break;
		case R.id.settings_ok:
			if (checkInfo()) {
				mWatingDialog.show();
				final Location location = new Location();
				DataHelper.getUserInfo();
				// Unlike the shipping screen, the name and phone come from the form rather than
				// from stored user info.
				location.setName(mName.getText().toString());
				location.setPhone(mPhone.getText().toString());
				location.setCounty_id(mAddrWheelwidget.getCountyId());
				location.setCircle_id(-1);
				location.setCity_id(mAddrWheelwidget.getCityId());
				location.setAddr_type(PostConstant.ListLocation.REQUEST_LOCATION_RECEIVED);
				location.setLat(lat);
				location.setLng(lng);
				location.setAddress(mAddr);
				DidiApis.doPostAddLocation(location,
						new ResponseHandler.RequestListenerWithObject<String>() {

							@Override
							public void onSuccess(String result) {
								mWatingDialog.dismiss();
								// The returned text is the server's id for the new address and
								// becomes the local row id; a null result only closes the dialog.
								if (result != null) {
									location.setId(Integer.parseInt(result));
									DidiApplication.getDatabase().insertDatas(
											DatabaseContrant.Table_Location.table_name,
											Utils.generateContentValues(location));
									ToastFactory.getInstance().showToast(
											getApplication(), "新建收货地址成功");
									// 100 tells SettingsAdressManageActivity to refresh its
									// address lists.
									setResult(100);
									finish();
								}
							}

							@Override
							public void onFailure(String msg) {
								mWatingDialog.dismiss();
								ToastFactory.getInstance().showToast(
										getApplicationContext(), msg);
							}
						});
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The map screen reports a chosen place with result code 100; missing coordinates fall
		// back to -1, which checkInfo refuses.
		if (100 == resultCode) {
			Bundle bd = data.getExtras();
			String addressname = bd.getString("address");
			madress.setText(addressname);
			lat = data.getDoubleExtra("lat", -1);
			lng = data.getDoubleExtra("lng", -1);
			mAddr = addressname;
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

	private boolean checkInfo() {
		// The checks run in order and stop at the first failure, focusing the empty field. After a
		// wheel change the address text is never empty, because the prompt is shown, so the
		// coordinate check is what catches a stale pick.
		if (TextUtils.isEmpty(madress.getText().toString())) {
			ToastFactory.getInstance().showToast(this, "请选择收货人地址");
		} else if (TextUtils.isEmpty(mName.getText().toString())) {
			mName.requestFocus();
			ToastFactory.getInstance().showToast(this, "请输入收货人姓名");
		} else if (TextUtils.isEmpty(mPhone.getText().toString())) {
			mPhone.requestFocus();
			ToastFactory.getInstance().showToast(this, "请输入收货人电话号码");
		} else if (lat <= 0 || lng <= 0) {
			ToastFactory.getInstance().showToast(this, "获取坐标失败，请重新选择");
		} else {
			return true;
		}
		return false;
	}

}
