/*
 * Compound view that inflates the custom_checkbox layout, reads its label and its checked and
 * unchecked icons from the CheckboxStyle attributes, and swaps the icon on each click of the
 * main_check view. The isChecked flag and the shown icon are kept in step by updateChecked and
 * setChecked. The view starts unchecked whatever the attributes say.
 */
package com.android.cd.didiexpress.user.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cd.didiexpress.user.R;

public class CheckboxWidget extends LinearLayout {
	private boolean isChecked = false;
	private Drawable mCheckedBackground;
	private Drawable mUnCheckedBackground;
	/**
	 * Each constructor sets this before calling init, which needs it to get the LayoutInflater
	 * service.
	 */
	private Context mContext;
	private TextView mTextView;
	private ImageView mCheckIcon;

	private View checkBtn;

	public CheckboxWidget(Context context) {
		super(context);
		mContext = context;
		init(null, 0);
	}

	public CheckboxWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs, 0);
	}

	public CheckboxWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init(attrs, defStyle);
	}

	/**
	 * defStyle is passed to obtainStyledAttributes as the default style attribute. The
	 * one-argument constructor passes null attrs and 0, so the label and icons come back null
	 * unless a style supplies them.
	 */
	private void init(AttributeSet attrs, int defStyle) {

		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.custom_checkbox, this);
		checkBtn = this.findViewById(R.id.main_check);
		mCheckIcon = (ImageView) this.findViewById(R.id.ic_checkbox);
		mTextView = (TextView) this.findViewById(R.id.text_checkbox);

		// CheckboxStyle attribute indices: 0 = text, 1 = checked drawable, 2 = unchecked drawable
		final TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CheckboxStyle, defStyle, 0);
		String text = a.getString(R.styleable.CheckboxStyle_checkboxText);
		mCheckedBackground = a.getDrawable(R.styleable.CheckboxStyle_checkedIcon);
		mUnCheckedBackground = a.getDrawable(R.styleable.CheckboxStyle_unCheckedIcon);
		// Recycled only after all three values are read; the TypedArray must not be touched after
		// this.
		a.recycle();

		mTextView.setText(text);
		mCheckIcon.setImageDrawable(mUnCheckedBackground);

		checkBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateChecked();
			}
		});
	}

	/**
	 * Flips isChecked and shows the icon for the new state. If that state's icon attribute was
	 * absent, the image is cleared.
	 */
	public void updateChecked() {
		if (isChecked) {
			isChecked = false;
			mCheckIcon.setImageDrawable(mUnCheckedBackground);
		} else {
			isChecked = true;
			mCheckIcon.setImageDrawable(mCheckedBackground);
		}
	}

	/**
	 * Replaces the toggle listener set in init, so clicks stop calling updateChecked unless the
	 * new listener calls it itself.
	 */
	public void setCHeckListener(View.OnClickListener listener) {
		checkBtn.setOnClickListener(listener);
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
		if(checked){
			mCheckIcon.setImageDrawable(mCheckedBackground);
		}else{
			mCheckIcon.setImageDrawable(mUnCheckedBackground);
		}
	}

}
