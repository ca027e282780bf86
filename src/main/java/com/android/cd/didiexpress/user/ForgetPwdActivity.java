/*
 * Resets a forgotten password in two stages. The captcha button sends the phone number to
 * DidiApis.doGetRequestValidCode, and on success starts a 60-second countdown on timeHander that
 * keeps the button disabled. The submit button runs validateInfos, which copies the three fields
 * into mNumber, mPassword and mCaptcha. Only then does startAuthenticate post those values to
 * DidiApis.doPostResetPassword behind a loading dialog. The countdown state (time, timeHander,
 * timerRunnable) is shared by the request listener, the runnable itself and onDestroy.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.umeng.analytics.MobclickAgent;

public class ForgetPwdActivity extends Activity{
	
	private EditText mPhoneNumberEditor,mPasswordEditor,mCaptchaEditor;
	private Button mCaptchaButton,mSubmitButton;
	private TextView  mTimerText;
	private View mTimerContainer;
	
	private Dialog mProgressDialog;
	private String mNumber,mPassword,mCaptcha;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		mPhoneNumberEditor=(EditText)findViewById(R.id.forget_number);
		mPasswordEditor=(EditText)findViewById(R.id.forget_password);
		mCaptchaEditor=(EditText)findViewById(R.id.forget_captcha);
		mCaptchaButton=(Button)findViewById(R.id.forget_get_captcha);
		mSubmitButton=(Button)findViewById(R.id.forget_submit);
		mTimerText=(TextView)findViewById(R.id.forget_timer);
		mTimerContainer=findViewById(R.id.forget_timer_container);
		// The button is disabled as soon as a request is sent. It is enabled again only when
		// getChaListener reports failure or the countdown ends, so the user cannot send a second
		// captcha request while one is pending or counting down.
		mCaptchaButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(mPhoneNumberEditor.getText().toString())){
					ToastFactory.getInstance().showToast(ForgetPwdActivity.this, 
							getString(R.string.forget_number_empty_error));
					mPhoneNumberEditor.requestFocus();
				}else{
					DidiApis.doGetRequestValidCode(
							mPhoneNumberEditor.getText().toString(), getChaListener);
					mCaptchaButton.setText(R.string.forget_getting_cha);
					mCaptchaButton.setEnabled(false);
				}
			}
		});
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(validateInfos())
					startAuthenticate();
			}
		});
		setActionbar();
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending countdown tick so timerRunnable does not run against this activity's
		// views after it is destroyed.
		timeHander.removeCallbacks(timerRunnable);
	}
	
	/**
	 * Field initialisers run when the activity is constructed, so this listener already exists
	 * when the captcha click handler in onCreate refers to it. On success the first tick is posted
	 * with no delay, so 60 appears at once.
	 */
	private ResponseHandler.RequestListener getChaListener=new ResponseHandler.RequestListener(){

		@Override
		public void onSuccess() {
			mTimerContainer.setVisibility(View.VISIBLE);
			timeHander.post(timerRunnable);
		}

		@Override
		public void onFailure(String msg) {
			mCaptchaButton.setEnabled(true);
			mCaptchaButton.setText(R.string.forget_btn_get_capcha);
			Toast.makeText(ForgetPwdActivity.this, 
					getString(R.string.rigest_getting_cha_failed), Toast.LENGTH_LONG).show();
			Toast.makeText(ForgetPwdActivity.this, msg, Toast.LENGTH_LONG).show();
		}
		
	};
	
	private void setActionbar() {
		CustomActionBar actionbar = new CustomActionBar(this);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setActionBarTitle(R.string.title_activity_forget);
		actionbar.setBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		actionbar.show();
	}
	
	/**
	 * Checks run in this order: number, empty password, password length, captcha. The !cancel
	 * guards mean only the first failing check shows a toast and takes focus. The password must be
	 * 8 to 16 characters inclusive, so 7 is rejected and 16 accepted. The captured fields are what
	 * startAuthenticate sends, so it must run only after this returns true.
	 */
	private boolean validateInfos() {
		boolean cancel=false;
		View focusView=null;
		mNumber=mPhoneNumberEditor.getText().toString();
		mPassword=mPasswordEditor.getText().toString();
		mCaptcha=mCaptchaEditor.getText().toString();
		
		if(TextUtils.isEmpty(mNumber)){
			cancel=true;
			focusView=mPhoneNumberEditor;
			ToastFactory.getInstance().showToast(this, getString(R.string.forget_number_empty_error));
		}
		if(TextUtils.isEmpty(mPassword)&&!cancel){
			cancel=true;
			focusView=mPasswordEditor;
			ToastFactory.getInstance().showToast(this, getString(R.string.forget_password_empty_error));
		}
		if((mPassword.length()<8||mPassword.length()>16)&&!cancel){
			cancel=true;
			focusView=mPasswordEditor;
			ToastFactory.getInstance().showToast(this, getResources().getString(R.string.password_length));
		}
		if(TextUtils.isEmpty(mCaptcha)&&!cancel){
			cancel=true;
			focusView=mCaptchaEditor;
			ToastFactory.getInstance().showToast(this, getString(R.string.forget_captcha_empty_error));
		}
		
		// cancel becomes true only in a branch that also sets focusView, so focusView is non-null
		// here.
		if(cancel){
			focusView.requestFocus();
			return false;
		}
		return true;
	}
	
	/**
	 * On success the dialog is dismissed, a fixed success toast is shown and the screen closes. On
	 * failure the server message is shown and the user stays on the screen to retry.
	 */
	private void startAuthenticate() {
		mProgressDialog=DialogFactory.createLoadingDialog(this);
		mProgressDialog.show();
		DidiApis.doPostResetPassword(mNumber, mPassword, mCaptcha, new ResponseHandler.RequestListener(){

			@Override
			public void onSuccess() {
				mProgressDialog.dismiss();
				ToastFactory.getInstance().showToast(ForgetPwdActivity.this, "修改密码成功");
				finish();
			}

			@Override
			public void onFailure(String msg) {
				mProgressDialog.dismiss();
				ToastFactory.getInstance().showToast(ForgetPwdActivity.this, msg);
			}
		});
	}
	
	
	/**
	 * Seconds left in the captcha countdown. It is reset to 60 when the countdown completes, so
	 * the next request starts fresh.
	 */
	int time=60;
	/**
	 * Built when the activity is constructed, which happens on the UI thread. With no Looper
	 * argument it posts there, and that is what lets timerRunnable update views.
	 */
	Handler timeHander=new Handler();
	// Counts down once per second, then re-enables the captcha button
	Runnable timerRunnable=new Runnable() {
		
		@Override
		public void run() {
			// The value is shown before it is decremented, so a run displays 60, 59, … 0, which is
			// 61 ticks about one second apart. The tick that shows 0 drops time to -1 and ends the
			// countdown roughly 60 seconds after the first tick.
			mTimerText.setText(String.valueOf(time));
			time--;
			if(time<0){
				mCaptchaButton.setEnabled(true);
				time=60;
				mCaptchaButton.setText(R.string.forget_btn_get_capcha);
				mTimerContainer.setVisibility(View.GONE);
			}else{
				timeHander.postDelayed(timerRunnable, 1000);
			}
		}
	};
}
