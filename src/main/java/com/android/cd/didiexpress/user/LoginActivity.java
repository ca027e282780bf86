/*
 * Signs a user in with a phone number and password. At startup this happens automatically when
 * both are stored in the default SharedPreferences and the launching intent has no true "logout"
 * extra; otherwise attemptLogin does it once the fields pass its checks. Both paths post to
 * DidiApis.doPostLogin with a RequestServerLinstener, which moves to AdvertisementActivity on
 * success or shows the server message on failure. attemptLogin also updates the stored credentials
 * and wipes local data when a different phone number signs in.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.apis.SharedPreferenceConstant;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.common.Utils;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity {

	private Button mForgetButton,mRigestButton;
	private EditText mNameEditor,mPasswordEditor;
	private Dialog mProgressDialog;
	private String mName,mPassword;
	private int REQ_CODE_RIGESTRATION = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		mNameEditor = (EditText) findViewById(R.id.login_name);
		mNameEditor.setText(mName);
		mPasswordEditor = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						attemptLogin();
					}
				});
		mRigestButton = (Button) findViewById(R.id.login_rigest);
		mRigestButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent registrationIntent = new Intent(LoginActivity.this,
				RegistrationActivity.class);
				startActivityForResult(registrationIntent,
				REQ_CODE_RIGESTRATION);
			}

		});
		mForgetButton = (Button) findViewById(R.id.login_forget_pwd);
		mForgetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
				startActivity(intent);
			}
		});
		mProgressDialog = DialogFactory.createLoadingDialog(this);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String phone = sp.getString(SharedPreferenceConstant.USER_PHONE, "");
		String password = sp.getString(SharedPreferenceConstant.USER_PASSWORD, "");
		// Stored values prefill the fields whenever both exist. The automatic login runs only when
		// the intent's "logout" extra is absent or false, so a screen opened after logging out
		// waits for the user.
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
			mNameEditor.setText(phone);
			mPasswordEditor.setText(password);
			if (!getIntent().getBooleanExtra("logout", false)) {
				DidiApis.doPostLogin(phone, password, new RequestServerLinstener());
				mProgressDialog.show();	
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(getClass().getSimpleName());
	    MobclickAgent.onResume(this);
	}

	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(getClass().getSimpleName());
	    MobclickAgent.onPause(this);
	}

	/**
	 * Every check here runs without a guard, so several toasts can appear and focus goes to the
	 * last failing field. An empty password fails both the empty check and the 8-to-16 length
	 * check, showing two toasts. An empty name with a 5-character password also shows two toasts
	 * and focuses the password field.
	 */
	public void attemptLogin() {
		mName = mNameEditor.getText().toString();
		mPassword = mPasswordEditor.getText().toString();
		View focusView = null;
		boolean cancel = false;
		mNameEditor.setError(null);
		mPasswordEditor.setError(null);
		if (TextUtils.isEmpty(mName)) {
			cancel = true;
			ToastFactory.getInstance().showToast(this, getString(R.string.error_empty_name));
			focusView = mNameEditor;
		}
		if (TextUtils.isEmpty(mPassword)) {
			cancel = true;
			ToastFactory.getInstance().showToast(this, getString(R.string.error_emptry_password));
			focusView = mPasswordEditor;
		}
		if (mPassword.length() > 16 || mPassword.length() < 8) {
			cancel = true;
			ToastFactory.getInstance().showToast(this, getString(R.string.error_length_password));
			focusView = mPasswordEditor;
		}
		// focusView is set in every branch that sets cancel, so it is non-null here.
		if (cancel) {
			focusView.requestFocus();
		} else {
			mProgressDialog.show();
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			String oldName = sp.getString(SharedPreferenceConstant.USER_PHONE, "");
			// A different account clears the previous user's local data
			if (!oldName.equals(mName)) {
				// Login state, binding and user info are reset before the new phone and password
				// are stored. Both values are written here, so the password comparison below finds
				// them equal and writes nothing.
				DidiApplication.setLogin(false);
				Utils.setBind(this, false);
				DataHelper.cleanData();
				Utils.clearUserInfo();
				sp.edit().putString(SharedPreferenceConstant.USER_PHONE, mName).commit();
				sp.edit().putString(SharedPreferenceConstant.USER_PASSWORD, mPassword).commit();
			}
			// For the same phone number with a new password, only the password is rewritten.
			String oldPassWord = sp.getString(SharedPreferenceConstant.USER_PASSWORD, "");
			if (!oldPassWord.equals(mPassword)) {
				sp.edit().putString(SharedPreferenceConstant.USER_PASSWORD, mPassword).commit();
			}
			DidiApis.doPostLogin(mName, mPassword, new RequestServerLinstener());
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Finishing removes the login screen, so pressing back from AdvertisementActivity does not
	 * return here.
	 */
	private void gotoNextActivity() {
		Intent intent = new Intent(this, AdvertisementActivity.class);		
		startActivity(intent);	
		finish();
	}
	
	/**
	 * Shared by the automatic login in onCreate and by attemptLogin. Both show mProgressDialog
	 * before the request, so each callback dismisses it first.
	 */
	class RequestServerLinstener implements ResponseHandler.RequestListener {

		@Override
		public void onSuccess() {
			mProgressDialog.dismiss();
			gotoNextActivity();
		}

		@Override
		public void onFailure(String msg) {
			mProgressDialog.dismiss();
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG).show();;
		}
	}

}
