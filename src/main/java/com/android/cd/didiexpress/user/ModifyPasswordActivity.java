/*
 * Lets the user change their password. A click on the done button runs CheckPass over the three
 * fields, and only when it passes does it show a loading dialog and post the phone number, old
 * password and new password through DidiApis. The shared listener gets the result and closes the
 * loading dialog. On success it shows a confirmation dialog whose button closes the screen; on
 * failure it shows a short toast.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.view.GeneralDialog;
import com.umeng.analytics.MobclickAgent;

public class ModifyPasswordActivity extends Activity {

    private EditText     mPasswordOld;
    private EditText     mPasswordNew1;
    private EditText     mPasswordNew2;
    private Button       mModifySend;

    private String       mPasswordOldStr;
    private String       mPasswordNew1Str;
    private String       mPasswordNew2Str;

    private Dialog mProgress;

    /**
     * Shared callback for the change-password request. Both branches dismiss mProgress, so the
     * loading dialog must exist before the request is sent, as the click handler ensures.
     */
    ResponseHandler.RequestListener listener = new ResponseHandler.RequestListener() {
        @Override public void onSuccess() {
            mProgress.dismiss();
            final GeneralDialog d = DialogFactory.createGeneralDialog(ModifyPasswordActivity.this,
                    "修改密码成功");
            // The activity finishes only when the user confirms, so the screen stays up until this
            // button is pressed.
            d.setLeftBtn("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    finish();
                }
            });
            d.show();
        }

        @Override public void onFailure(String msg) {
            mProgress.dismiss();
            Toast.makeText(ModifyPasswordActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        mPasswordOld = (EditText) findViewById(R.id.modify_password_old);
        mPasswordNew1 = (EditText) findViewById(R.id.modify_password_new1);
        mPasswordNew2 = (EditText) findViewById(R.id.modify_password_new2);
        mModifySend = (Button) findViewById(R.id.modify_done);
        mModifySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckPass()) {
                    // A new loading dialog is made for each accepted click and kept in mProgress,
                    // where the listener finds it to dismiss it.
                    mProgress = DialogFactory.createLoadingDialog(ModifyPasswordActivity.this);
                    mProgress.show();
                    // Only the first new password is sent, because CheckPass has already required
                    // the second one to equal it.
                    DidiApis.doPostChangePassword(DidiApplication.getPhone(), mPasswordOldStr, mPasswordNew1Str, listener);
                }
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

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    	MobclickAgent.onPause(this);
    }

    private void setActionbar() {
        CustomActionBar actionbar = new CustomActionBar(this);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setActionBarTitle("修改密码");
        actionbar.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        actionbar.show();
    }

    /**
     * Copies the three fields into the string fields that the request later reads, then runs the
     * checks in order and stops at the first failure, marking and focusing that field. Returns
     * true only when every check passes. For example, an empty old password reports only that
     * error, even if the new fields are also wrong.
     */
    private boolean CheckPass() {
        boolean passed = false;
        mPasswordOldStr = mPasswordOld.getText().toString();
        mPasswordNew1Str = mPasswordNew1.getText().toString();
        mPasswordNew2Str = mPasswordNew2.getText().toString();
         /*验证原密码*/
        if (TextUtils.isEmpty(mPasswordOldStr)) {
            mPasswordOld.setError("请输入密码");
            mPasswordOld.requestFocus();
        /*验证新密码1*/
        } else if (TextUtils.isEmpty(mPasswordNew1Str)) {
            mPasswordNew1.setError("请输入密码");
            mPasswordNew1.requestFocus();
            /*验证新密码2*/
        } else if (TextUtils.isEmpty(mPasswordNew2Str)) {
            mPasswordNew2.setError("请输入密码");
            mPasswordNew2.requestFocus();
            /*新密码字数*/
        } else if (mPasswordNew1.length() < 8 || mPasswordNew1.length() > 16) {
            mPasswordNew1.setError("请输入8-16位字符作为密码");
            mPasswordNew1.requestFocus();
            /*新密码确认*/
        } else if (!mPasswordNew2Str.equals(mPasswordNew1Str)) {
            Toast.makeText(this,"请重新确认新密码",Toast.LENGTH_SHORT).show();
            mPasswordNew2.requestFocus();
        } else {
            passed = true;
        }
        return passed;
    }
}
