/*
 * Wraps an activity's platform action bar with a custom layout holding a home container, an up
 * arrow and a title. The constructor installs that layout and turns off the bar's own home, title
 * and logo display. Callers then set the up arrow, title and back listener through this class and
 * call show at the end.
 */
package com.android.cd.didiexpress.user;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

@TargetApi(11)
public class CustomActionBar {
	/** The m activity. */
	private Activity mContext;

	/** The m action bar. */
	private ActionBar mActionBar;

	private View mHomeContainer;

	private ImageView mIVActionbarUp;

	private TextView mTVTilte;

	public CustomActionBar(Activity activity) {
		mContext = activity;
		// The activity must have an action bar, since the custom view is installed on it right
		// away.
		mActionBar = mContext.getActionBar();
		initActionBar();
	}

	public void show() {
		mActionBar.show();
	}

	public void initActionBar() {
		// Order matters: cancelHomeDisplay calls setDisplayHomeAsUpEnabled, which uses the
		// container and arrow that setDefaultCustomView looks up.
		setDefaultCustomView();
		cancelHomeDisplay();
	}

	private void cancelHomeDisplay() {
		if (mActionBar != null) {
			mActionBar.setDisplayHomeAsUpEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayUseLogoEnabled(false);
			setDisplayHomeAsUpEnabled(false);
		}
	}

	@TargetApi(11)
	private void setDefaultCustomView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(R.layout.actionbar_custom_view, null);
		mHomeContainer = customView.findViewById(R.id.home_container);
		mIVActionbarUp = (ImageView) customView.findViewById(R.id.actionbar_up);
		mTVTilte = (TextView) customView.findViewById(R.id.home_title);
		mActionBar.setCustomView(customView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		// Mask and value are both DISPLAY_SHOW_CUSTOM, so only that option changes here.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM);
	}

	public void setBackListener(View.OnClickListener click) {
		mIVActionbarUp.setOnClickListener(click);
	}

	public void setDisplayHomeAsUpEnabled(boolean enable) {
		mHomeContainer.setVisibility(View.VISIBLE);
		// INVISIBLE, unlike GONE, keeps the arrow's space in the layout; the container takes
		// clicks only while the arrow shows, and the back listener sits on the arrow itself.
		mIVActionbarUp.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		mHomeContainer.setClickable(enable);
	}

	public void setDisplayShowTitleEnabled(boolean enable) {
		mHomeContainer.setVisibility(View.VISIBLE);
		mTVTilte.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setDisplayShowHomeEnabled(boolean enable) {
		mHomeContainer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setDisplayIconEnabled(boolean enable) {
		mHomeContainer.setVisibility(View.VISIBLE);
	}

	public String getActionBarTitle() {
		// Returns an empty string when the title view has no text.
		if (mTVTilte != null && !TextUtils.isEmpty(mTVTilte.getText())) {
			return mTVTilte.getText().toString();
		}
		return "";
	}

	public void setActionBarTitle(String title) {
		// A null title empties and hides the title view; any other string, even an empty one,
		// shows it.
		if (title == null) {
			mTVTilte.setText("");
			setDisplayShowTitleEnabled(false);
		} else {
			setDisplayShowTitleEnabled(true);
	
			mTVTilte.setText(title);
		}
	}

	public void setActionBarTitle(int resID) {
		setDisplayShowTitleEnabled(true);
		mTVTilte.setText(resID);
	}

}
