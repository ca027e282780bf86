/*
 * Shows the signed-in user's account page. On creation it fetches the user's info from the back
 * end behind a loading dialog and fills in the name, phone, cancel count and complaint count. On
 * each resume it loads the locally saved profile photo. The fill-info button opens
 * FillInfoActivity for a result, and a RESULT_OK coming back triggers a fresh fetch. The logout
 * button clears local data, the saved photo path and the stored user info, posts a logout request,
 * and restarts the task at LoginActivity without waiting for that request to answer.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.PhotoSelectionTools;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.android.cd.didiexpress.user.object.UserInfo;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class AccountActivity extends Activity {

	private TextView mAccountNameView;
	private TextView mAccountNumberView;
	private TextView mCancelCountView;
	private TextView mComplainCountView;
	private ImageView mPhotoView;
	private Button mFillInfoBtn;
	private Button mLogoutBtn;
	private String mUserName;
	private String mUserPhone;
	private String mUserID;
	/**
	 * Last response from the user-info request, null until the first fetch succeeds; the name,
	 * phone and ID fields are copied out of it and also feed the fill-info intent.
	 */
	private UserInfo mInfo;

	private Dialog mProgressDialog;
	ImageTagFactory imageTagFactory;
	ImageManager imageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// Created before updateInfo runs at the end of onCreate, which shows it straight away.
		mProgressDialog = DialogFactory.createLoadingDialog(this);
		mAccountNameView = (TextView) findViewById(R.id.account_name);
		mAccountNumberView = (TextView) findViewById(R.id.account_number);
		mCancelCountView = (TextView) findViewById(R.id.account_cancelCount);
		mComplainCountView = (TextView) findViewById(R.id.account_complainCount);
		mPhotoView = (ImageView) findViewById(R.id.img);

		mFillInfoBtn = (Button) findViewById(R.id.account_btn_fillInfo);
		mLogoutBtn = (Button) findViewById(R.id.account_btn_logout);
		mFillInfoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Name and ID are added only once a fetch has filled them, so before that
				// FillInfoActivity gets only the from_account flag; request code 0 is not checked
				// when the result comes back.
				Intent intent = new Intent(AccountActivity.this,
						FillInfoActivity.class);
				intent.putExtra("from_account", true);
				if (mUserName != null) {
					intent.putExtra("user_name", mUserName);
				}
				if (mUserID != null) {
					intent.putExtra("user_ID", mUserID);
				}
				startActivityForResult(intent, 0);
			}
		});
		mLogoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// to logout activity
				Intent intent = Intent
						.makeRestartActivityTask(new ComponentName(
								AccountActivity.this, LoginActivity.class));
				DataHelper.cleanData();
				// remove user's photo path
				PreferenceManager.getDefaultSharedPreferences(
						AccountActivity.this).edit().remove(SharedPreferenceConstant.USER_PHOTO_PATH)
						.commit();
				// the back end ends the session the cookie names, then the cookie store is emptied;
				// the saved password goes, so the next start doesn't log in again
				DidiApis.doPostLogout(new ResponseHandler.RequestListener() {
					@Override
					public void onSuccess() {
						DidiApplication.clearCookie();
					}

					@Override
					public void onFailure(String msg) {
						// Cleared on failure as well, so the local cookies go even when the server
						// was not reached.
						DidiApplication.clearCookie();
					}
				});
				Utils.clearUserInfoWithoutPhone();
				intent.putExtra("logout", true);
				// The intent from makeRestartActivityTask clears the whole task and makes
				// LoginActivity its new root, so this screen and those beneath it close; the
				// logout request may still be pending here, and its callbacks run later.
				startActivity(intent);
			}
		});
		// Photo tags are built at 200 by 200 and loaded through the application-wide image manager
		// created in DidiApplication.
		imageTagFactory = ImageTagFactory.newInstance();
		imageTagFactory.setHeight(200);
		imageTagFactory.setWidth(200);
		imageManager = DidiApplication.getImageManager();

		setActionbar();
		updateInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);

		// load user photo
		String photoFileName = PreferenceManager
				.getDefaultSharedPreferences(this).getString(SharedPreferenceConstant.USER_PHOTO_PATH,
						"");
		// With no saved name the default is empty, so the path is the photo directory plus a
		// trailing slash; that is not a file, so no photo is loaded and the view is left
		// unchanged.
		String path = PhotoSelectionTools.NEW_PHOTO_DIR_PATH + "/"
				+ photoFileName;
		File photo = new File(path);
		// if user has photo, set photo to photo view
		if (photo.isFile() && photo.exists()) {
			ImageTag tag = imageTagFactory.build(path,
					AccountActivity.this);
			mPhotoView.setTag(tag);
			// The loader reads the ImageTag just set on the view, so the tag must be set before
			// load is called.
			imageManager.getLoader().load(mPhotoView);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	private void setActionbar() {
		CustomActionBar actionbar = new CustomActionBar(this);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setActionBarTitle(R.string.account_title);
		actionbar.setBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		actionbar.show();

	}

	private void updateInfo() {

		// The dialog is dismissed in both callbacks, so it stays up until the request answers one
		// way or the other.
		mProgressDialog.show();
		DidiApis.doGetUserInfo(new ResponseHandler.RequestListenerWithObject<UserInfo>() {

			@Override
			public void onSuccess(UserInfo response) {
				mProgressDialog.dismiss();
				mInfo = response;
				// A null response only dismisses the dialog, and every label keeps its earlier
				// text.
				if (mInfo != null) {
					mUserName = mInfo.getName();
					mUserPhone = mInfo.getPhone();
					mUserID = mInfo.getIdentify_id();

					if (mUserName != null) {
						mAccountNameView.setText(mUserName);
					}
					if (mUserPhone != null) {
						mAccountNumberView.setText(mUserPhone);
					}
					// The count is formatted into the resource string, then
					// Utils.setSpanStringSize gets 22 and a range from 3 to 3 plus the digit
					// count, so the string must place the number at index 3; for 12 cancels the
					// range is 3 to 5.
					String cancelorder = String.valueOf(mInfo.getCancel_num());
					if (cancelorder != null) {
						String canclestr = getString(R.string.account_cancel_order, cancelorder);
						SpannableString cancleSpanStr = Utils
								.setSpanStringSize(AccountActivity.this,canclestr,22,3,3+cancelorder.length());
						mCancelCountView.setText(cancleSpanStr);
					} else {
						mComplainCountView
								.setText(getString(R.string.account_cancel_order,"0"));
					}
					// The complaint count goes through the same steps, with its range also
					// starting at index 3.
					String complaints = String.valueOf(mInfo.getComplaint_num());
					if (complaints != null) {
						String compStr = getString(R.string.account_complaints,
								complaints);
						SpannableString complaintsSpanStr = Utils
								.setSpanStringSize(AccountActivity.this, compStr, 22,3,3+complaints.length());
						mComplainCountView.setText(complaintsSpanStr);
					} else {
						mComplainCountView
								.setText(getString(R.string.account_complaints,
										"0"));
					}
				}

			}

			@Override
			public void onFailure(String error) {
				mProgressDialog.dismiss();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK refetches, so a cancelled fill-info screen leaves the page as it was.
		if (resultCode == RESULT_OK) {
			updateInfo();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
