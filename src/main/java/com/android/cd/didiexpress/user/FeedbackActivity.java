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

/**
 * Screen that sends free-text feedback and closes once the server has answered, whether the
 * request succeeded or failed.
 */
public class FeedbackActivity extends Activity {
	private Button mFeedbackSend;
	private EditText mFeedbackText;
	private Dialog mProgress;
	/**
	 * Shared by every send. It dismisses mProgress, so it relies on a send having created that
	 * dialog first.
	 */
	ResponseHandler.RequestListener listener = new ResponseHandler.RequestListener() {
		
		@Override
		public void onSuccess() {
			mProgress.dismiss();
			// Whatever the outcome, the user must confirm a dialog, and confirming always finishes
			// the activity.
			final GeneralDialog dialog = DialogFactory.createGeneralDialog(FeedbackActivity.this, "\u611f\u8c22\u60a8\u5bf9\u6211\u4eec\u63d0\u51fa\u7684\u5b9d\u8d35\u610f\u89c1\u3002");
			dialog.setLeftBtn("\u786e\u5b9a", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					FeedbackActivity.this.finish();
				}
			});
			dialog.show();
		}
		
		@Override
		public void onFailure(String msg) {
			mProgress.dismiss();
			// A failure also finishes on confirm, so the typed text is not kept for a retry.
			final GeneralDialog dialog = DialogFactory.createGeneralDialog(FeedbackActivity.this, "\u4eb2\uff0c\u53cd\u9988\u597d\u50cf\u9047\u5230\u95ee\u9898\u4e86\uff0c\u8bf7\u91cd\u65b0\u53cd\u9988\u7ed9\u6211\u4eec\uff0c\u8c22\u8c22\uff01");
			dialog.setLeftBtn("\u786e\u5b9a", new OnClickListener() {
				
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
				// Whitespace-only text is not empty here, so it is sent.
				if (TextUtils.isEmpty(mFeedbackText.getText().toString())) {
					mFeedbackText.setError("\u4eb2\uff0c\u60a8\u8fd8\u6ca1\u6709\u8f93\u5165\u610f\u89c1\u548c\u5efa\u8bae\u54e6");
				}
				else {
					// Each tap builds a new loading dialog. The listener dismisses only the latest
					// one.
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
		actionbar.setActionBarTitle("\u610f\u89c1\u53cd\u9988");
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
