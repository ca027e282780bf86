/*
 * Registers a new account from a phone number, a password and an SMS captcha. Requesting a captcha
 * calls the server; on success a Handler drives a 60-step countdown that keeps the captcha button
 * disabled until it ends. Submitting validates the fields, shows a progress dialog and asks for a
 * location fix. The first fix stops location updates, maps its city name to a city id through
 * DataHelper, and only then posts the registration. Success moves to FillInfoActivity and finishes
 * this screen; failure keeps the user here and shows a toast.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.common.ToastFactory;
import com.android.cd.didiexpress.user.datas.DataHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * The class implements AMapLocationListener so that the fix gating registration arrives in
 * onLocationChanged(AMapLocation); the other listener methods are required by the interface and
 * are left empty.
 */
public class RegistrationActivity extends Activity implements AMapLocationListener {
    private EditText mPhoneNumberEditor;
    private EditText mPasswordEditor;
    private EditText mCaptchaEditor;
    private EditText mEmailEditor;

    private Button mCaptchaButton;
    private Button mSubmitButton;

    private TextView mProtocalText;

    /**
     * mNumber, mPassword and mCaptcha are filled by validateInfos and read later in
     * onLocationChanged, so registration uses the values present at submit time, not any later
     * edits.
     */
    private String mNumber;
    private String mPassword;
    private String mCaptcha;
    private Dialog mProgressDialog;

    private LocationManagerProxy locationManager;

    private TextView mTimerText;
    private View mTimerContainer;

    /**
     * Countdown value shared by timerRunnable; it is reset to 60 only when a countdown finishes.
     */
    int time = 60;

    private ResponseHandler.RequestListener getChaListener = new ResponseHandler.RequestListener() {
        @Override
        public void onSuccess() {
            // The captcha button stays disabled from the click; only the end of the countdown or
            // onFailure enables it again.
            mTimerContainer.setVisibility(View.VISIBLE);
            timeHander.post(timerRunnable);
        }

        @Override
        public void onFailure(String failedReason) {
            // On failure the button is restored at once, so the user can retry without waiting for
            // a countdown.
            mCaptchaButton.setEnabled(true);
            mCaptchaButton.setText(R.string.prompt_rigest_get_captcha);
            ToastFactory.getInstance().showToast(RegistrationActivity.this, failedReason);
        }
    };

    Handler timeHander = new Handler();
    /**
     * Each run shows time and then decrements it. Starting from 60, the text shows 60, 59 … 1 one
     * second apart. On the run that shows 0, time becomes -1, so the button is enabled, time is
     * reset and the timer is hidden at once, about 60 s after the first tick.
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            mTimerText.setText(String.valueOf(time));
            time--;
            if (time < 0) {
                mCaptchaButton.setEnabled(true);
                mCaptchaButton.setText(R.string.prompt_rigest_get_captcha);
                time = 60;
                mTimerContainer.setVisibility(View.GONE);
            } else {
                // Reposting itself every 1000 ms keeps a single chain of callbacks, which
                // onDestroy removes so the runnable never touches views of a destroyed activity.
                timeHander.postDelayed(timerRunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        mPhoneNumberEditor = (EditText) findViewById(R.id.rigest_number);
        mPasswordEditor = (EditText) findViewById(R.id.rigest_password);
        mCaptchaEditor = (EditText) findViewById(R.id.rigest_captcha);
        mCaptchaButton = (Button) findViewById(R.id.rigest_get_captcha);
        mSubmitButton = (Button) findViewById(R.id.rigest_submit);
        mProtocalText = (TextView) findViewById(R.id.rigest_protocol);
        mTimerText = (TextView) findViewById(R.id.rigest_timer);
        mTimerContainer = findViewById(R.id.rigest_timer_container);

        mCaptchaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty number is caught here before any request is made. The button is
                // disabled only once a request is actually sent, which blocks repeat captcha
                // requests while one is pending or counting down.
                if (TextUtils.isEmpty(mPhoneNumberEditor.getText().toString())) {
                    ToastFactory.getInstance().showToast(RegistrationActivity.this, "请输入手机号");
                    mPhoneNumberEditor.requestFocus();
                } else {
                    DidiApis.doGetRequestValidCode(mPhoneNumberEditor.getText().toString(), getChaListener);
                    mCaptchaButton.setText(R.string.rigest_getting_cha);
                    mCaptchaButton.setEnabled(false);
                }
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Authentication, and with it the location request, starts only when every field
                // passes validation.
                if (validateInfos()) {
                    startAuthenticate();
                }
            }
        });

        mProtocalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(RegistrationActivity.this, PotocalActivity.class);
                startActivity(in);
            }
        });

        // startAuthenticate asks for the proxy again on each submit, since a fix destroys it.
        locationManager = LocationManagerProxy.getInstance(this);
        setActionbar();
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
        timeHander.removeCallbacks(timerRunnable);
    }

    private void setActionbar() {
        CustomActionBar actionBar = new CustomActionBar(this);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setActionBarTitle(R.string.title_activity_registration);
        actionBar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionBar.show();
    }

    /**
     * Reports only the first failing field, in order: number, password, password length, captcha.
     * The "&& valid" guard stops later checks from overwriting the first toast and focus.
     */
    private boolean validateInfos() {
        boolean valid = true;
        View focusView = null;
        mNumber = mPhoneNumberEditor.getText().toString();
        mPassword = mPasswordEditor.getText().toString();
        mCaptcha = mCaptchaEditor.getText().toString();

        if (TextUtils.isEmpty(mNumber)) {
            ToastFactory.getInstance().showToast(this, getString(R.string.rigest_number_empty_error));
            focusView = mPhoneNumberEditor;
            valid = false;
        }

        if (TextUtils.isEmpty(mPassword) && valid) {
            ToastFactory.getInstance().showToast(this, getString(R.string.rigest_password_empty_error));
            focusView = mPasswordEditor;
            valid = false;
        }

        // The length bound is inclusive: a 7-character password fails, while 8 and 16 characters
        // pass.
        if ((mPassword.length() < 8 || mPassword.length() > 16) && valid) {
            ToastFactory.getInstance().showToast(this, getString(R.string.rigest_password_length_error));
            focusView = mPasswordEditor;
            valid = false;
        }

        if (TextUtils.isEmpty(mCaptcha) && valid) {
            ToastFactory.getInstance().showToast(this, getString(R.string.rigest_captcha_empty_error));
            focusView = mCaptchaEditor;
            valid = false;
        }

        if (!valid) {
            // focusView is never null here, because every branch that clears valid also sets
            // it.
            focusView.requestFocus();
        }
        return valid;
    }

    private void startAuthenticate() {
        mProgressDialog = DialogFactory.createLoadingDialog(this);
        mProgressDialog.show();
        locationManager = LocationManagerProxy.getInstance(this);
        // Requests "lbs" location updates with a minimum interval of 50 000 ms and a minimum
        // distance of 10. The progress dialog stays up until onLocationChanged or the register
        // callbacks dismiss it.
        locationManager.requestLocationData("lbs", 50 * 1000, 10, this);
    }




    @Override
    public void onLocationChanged(AMapLocation entity) {
        // Updates are removed and the proxy destroyed on the first callback, so only one fix is
        // used per submit.
        locationManager.removeUpdates(this);
        locationManager.destroy();
        if(entity != null){
            // replace removes every 市 character in the city name before the id lookup, not only a
            // trailing one.
            int city_id = DataHelper.getCityId(entity.getCity().replace("市", ""));
            DidiApis.doPostRegister(mNumber, mPassword, mCaptcha, "", city_id, new ResponseHandler.RequestListener() {
                @Override
                public void onSuccess() {
                    mProgressDialog.dismiss();
                    ToastFactory.getInstance().showToast(RegistrationActivity.this, getString(R.string.rigest_successed));
                    Intent intent = new Intent(RegistrationActivity.this, FillInfoActivity.class);
                    startActivity(intent);
                    // finish takes registration off the back stack, so Back from FillInfoActivity
                    // does not return here.
                    finish();
                }

                @Override
                public void onFailure(String failedReason) {
                    mProgressDialog.dismiss();
                    ToastFactory.getInstance().showToast(RegistrationActivity.this, failedReason);
                }
            });
        }else{
            // Without a fix the dialog is closed with no message, and nothing is sent.
            mProgressDialog.dismiss();
        }
    }

    /**
     * This overload does nothing; only the AMapLocation variant acts on fixes.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
