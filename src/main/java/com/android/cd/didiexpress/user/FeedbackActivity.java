/*
 * Collects a free-text feedback message and posts it to the server while a loading dialog is
 * shown. The send button rejects empty text by marking the field with an error. Otherwise it
 * creates and shows the loading dialog and passes the text and the shared listener to the feedback
 * API. Either callback of that listener dismisses the dialog and shows a message dialog whose
 * button closes the screen. Resume and pause report page start and end to the analytics agent
 * under the class's simple name.
 */
package com.android.cd.didiexpress.user;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.android.cd.didiexpress.user.apis.DidiApis;
import com.android.cd.didiexpress.user.apis.ResponseHandler;
import com.android.cd.didiexpress.user.common.DialogFactory;
import com.android.cd.didiexpress.user.view.GeneralDialog;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends Activity {
	private Button mFeedbackSend;
	private EditText mFeedbackText;
	private Dialog mProgress;
	/**
	 * Shared by every send. It relies on the click handler assigning mProgress before the request
	 * starts, because both callbacks dismiss it.
	 */
	ResponseHandler.RequestListener listener = new ResponseHandler.RequestListener() {
		
		@Override
		public void onSuccess() {
			mProgress.dismiss();
			final GeneralDialog dialog = DialogFactory.createGeneralDialog(FeedbackActivity.this, "感谢您对我们提出的宝贵意见。");
			dialog.setLeftBtn("确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					FeedbackActivity.this.finish();
				}
			});
			dialog.show();
		}
		
		// Failure is handled like success apart from the message: the screen still closes once the
		// dialog is acknowledged, so the typed text is not kept.
		@Override
		public void onFailure(String msg) {
			mProgress.dismiss();
			final GeneralDialog dialog = DialogFactory.createGeneralDialog(FeedbackActivity.this, "亲，反馈好像遇到问题了，请重新反馈给我们，谢谢！");
			dialog.setLeftBtn("确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					FeedbackActivity.this.finish();
				}
			});
			dialog.show();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mFeedbackText = (EditText)findViewById(R.id.feedback_text);
		mFeedbackSend = (Button)findViewById(R.id.feedback_back);
		mFeedbackSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only an empty string is rejected; text made only of spaces passes and is sent.
				if (TextUtils.isEmpty(mFeedbackText.getText().toString())) {
					mFeedbackText.setError("亲，您还没有输入意见和建议哦");
				}
				else {
					mProgress = DialogFactory.createLoadingDialog(FeedbackActivity.this);
					mProgress.show();
					DidiApis.doPostFeedBack(mFeedbackText.getText().toString(), listener);
				}
			}
		});
		setActionbar();
	}
	private void setActionbar() {
		CustomActionBar actionbar = new CustomActionBar(this);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setActionBarTitle("意见反馈");
		actionbar.setBackListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		actionbar.show();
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
}
