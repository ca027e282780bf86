/*
 * Dialog with one message text and up to two buttons, built from the general_dialog layout in the
 * constructor. Each button setter fills and shows one button and also shows the shared container,
 * so the container appears as soon as either button is set.
 */
package com.android.cd.didiexpress.user.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.cd.didiexpress.user.R;

public class GeneralDialog  extends Dialog{
	private TextView mText1;
	private Button mRightBtn;
	private Button mLeftBtn;
	private View mBtnContainer;
	public GeneralDialog(Context context, int theme) {
		super(context, theme);
		View view = LayoutInflater.from(context).inflate(R.layout.general_dialog, null);
		mText1 = (TextView) view.findViewById(R.id.text1);
		mRightBtn = (Button) view.findViewById(R.id.right_btn);
		mLeftBtn = (Button) view.findViewById(R.id.left_btn);
		mBtnContainer = view.findViewById(R.id.btn_container);
		setContentView(view);
	}
	
	/**
	 * Calling this again replaces the button's text and click listener.
	 */
	public void setRightBtn(String text,View.OnClickListener click) {
		mRightBtn.setText(text);
		mRightBtn.setOnClickListener(click);
		mRightBtn.setVisibility(View.VISIBLE);
		mBtnContainer.setVisibility(View.VISIBLE);
	}
	
	public void setLeftBtn(String text,View.OnClickListener click) {
		mLeftBtn.setText(text);
		mLeftBtn.setOnClickListener(click);
		mLeftBtn.setVisibility(View.VISIBLE);
		mBtnContainer.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only sets the message text; button and container visibility stay as the layout and the
	 * setters left them.
	 */
	public void setContent(String content){
		mText1.setText(content);
	}
	
}
