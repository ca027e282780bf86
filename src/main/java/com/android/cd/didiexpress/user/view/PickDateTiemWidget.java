package com.android.cd.didiexpress.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.cd.didiexpress.user.R;
import com.android.cd.didiexpress.user.wheel.OnWheelChangedListener;
import com.android.cd.didiexpress.user.wheel.WheelView;
import com.android.cd.didiexpress.user.wheel.adapters.ArrayWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Launch time field that opens a bottom popup with year, month, day, hour and minute wheels and
 * mirrors the selection into the field as "yyyy-MM-dd HH:mm", the format
 * CreateOrderWorking.timeToMill parses.
 */
public class PickDateTiemWidget extends LinearLayout {
	// The year wheel offers this year and the next.
	private static final int YEARS = 2;

	private Context mContext;
	private EditText mDateText;
	private Button mDoneButton;

	private PopupWindow mPop;
	private WheelView mYearWheel;
	private WheelView mMonthWheel;
	private WheelView mDayWheel;
	private WheelView mHourWheel;
	private WheelView mMinsWheel;
	private View mPopRootView;
	private int mFirstYear;
	// Days in the month the day wheel currently shows.
	private int mDays;
	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private View mainView;

	public PickDateTiemWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.pick_date_widget, this);
		mDateText = (EditText) this.findViewById(R.id.order_date_view);
		createPop();
		OnClickListener showPop = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// mPopRootView must be set via setPopRootView before the first click; opening the
				// popup fills the field with the wheels' current time.
				mPop.showAtLocation(mPopRootView,
						Gravity.BOTTOM, -1, -1);
				updateDateText();
			}
		};
		this.setOnClickListener(showPop);
		mDateText.setOnClickListener(showPop);
	}

	public void resetText(){
		mDateText.setText("");
	}

	public void setPopRootView(View view){
		mPopRootView = view;
	}

	private void createPop(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.pick_date_time_wheel, null);
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		mYearWheel = (WheelView) view.findViewById(R.id.year);
		mMonthWheel = (WheelView) view.findViewById(R.id.month);
		mDayWheel = (WheelView) view.findViewById(R.id.day);
		mHourWheel = (WheelView) view.findViewById(R.id.hour);
		mMinsWheel = (WheelView) view.findViewById(R.id.mins);
		mainView = view.findViewById(R.id.main_view);
		mDoneButton =(Button)view.findViewById(R.id.ok_btn);
		initWheels();
		// The popup must be focusable for its view to get key events, which the back-key listener
		// below relies on.
		mPop.setFocusable(true);
		// A background drawable is set so touches outside and the back key can dismiss the popup.
		mPop.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.general_bg_null));
		view.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					mPop.dismiss();
					// Returning true consumes the back key, so it only closes the popup.
					return true;
				}
				return false;
			}
		});

		OnClickListener dismiss = new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mPop.dismiss();
			}
		};
		mDoneButton.setOnClickListener(dismiss);
		mainView.setOnClickListener(dismiss);
	}

	/**
	 * The wheels start one hour from now, so opening the popup and pressing OK gives a launch
	 * time that is not already past.
	 */
	private void initWheels(){
		Calendar calendar = Calendar.getInstance();
		// Adding to HOUR_OF_DAY carries into the day, month and year, so the wheels always get a
		// valid date.
		calendar.add(Calendar.HOUR_OF_DAY, 1);
		// The first year comes from a fresh Calendar, not the shifted one. At 23:30 on 31 December
		// the shifted time is 00:30 next year, which is row 1 of the two-year wheel.
		mFirstYear = Calendar.getInstance().get(Calendar.YEAR);
		mYearWheel.setViewAdapter(numberAdapter(mFirstYear, YEARS, "%d年"));
		// Month rows 0 to 11 line up with Calendar.MONTH, which is zero-based. Only the labels run
		// 01月 to 12月.
		mMonthWheel.setViewAdapter(numberAdapter(1, 12, "%02d月"));
		// Rows 0 to 23 for hours and 0 to 59 for minutes. The row index is the value.
		mHourWheel.setViewAdapter(numberAdapter(0, 24, "%02d时"));
		mMinsWheel.setViewAdapter(numberAdapter(0, 60, "%02d分"));
		// The wheels are positioned before any listener is added, so setup does not fill the
		// field. It stays "" until the popup opens.
		showTime(calendar);

		OnWheelChangedListener monthListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDayWheel();
				updateDateText();
			}
		};
		OnWheelChangedListener listener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDateText();
			}
		};
		// The year wheel shares the month listener because February has 29 days in a leap year.
		mYearWheel.addChangingListener(monthListener);
		mMonthWheel.addChangingListener(monthListener);
		mDayWheel.addChangingListener(listener);
		mHourWheel.addChangingListener(listener);
		mMinsWheel.addChangingListener(listener);
	}

	/**
	 * count rows start, start+1, ... shown with format, e.g. "%02d月" gives "01月".
	 */
	private ArrayWheelAdapter<String> numberAdapter(int start, int count, String format){
		String[] items = new String[count];
		for(int i=0;i<count;i++){
			items[i] = String.format(format, start + i);
		}
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(mContext, items);
		adapter.setTextSize(16);
		return adapter;
	}

	/**
	 * Moves every wheel to the given time. A year outside the year wheel leaves that wheel where it
	 * was.
	 */
	private void showTime(Calendar calendar){
		mYearWheel.setCurrentItem(calendar.get(Calendar.YEAR) - mFirstYear);
		mMonthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day wheel is resized before the day is set. Otherwise a day past the old adapter's
		// end, such as the 31st, would be ignored by setCurrentItem.
		updateDayWheel();
		// DAY_OF_MONTH starts at 1 and rows start at 0.
		mDayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		mHourWheel.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		mMinsWheel.setCurrentItem(calendar.get(Calendar.MINUTE));
	}

	/**
	 * Gives the day wheel as many days as the chosen month has; a day past the new month's end
	 * moves to its last day.
	 */
	private void updateDayWheel(){
		Calendar calendar = Calendar.getInstance();
		// Clearing, then setting the 1st, means the month never rolls over. Without it, 31 plus
		// February would become March.
		calendar.clear();
		calendar.set(mFirstYear + mYearWheel.getCurrentItem(), mMonthWheel.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		if(days != mDays){
			mDays = days;
			// For example, row 30 (the 31st) becomes row 29 (the 30th) when April is chosen. mDays
			// starts at 0, so the first call always builds the adapter.
			int day = Math.min(mDayWheel.getCurrentItem(), days - 1);
			mDayWheel.setViewAdapter(numberAdapter(1, days, "%02d日"));
			mDayWheel.setCurrentItem(day);
		}
	}

	private Calendar getWheelTime(){
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so the result falls exactly on the chosen
		// minute.
		calendar.clear();
		calendar.set(mFirstYear + mYearWheel.getCurrentItem(), mMonthWheel.getCurrentItem(),
				mDayWheel.getCurrentItem() + 1, mHourWheel.getCurrentItem(), mMinsWheel.getCurrentItem());
		return calendar;
	}

	private void updateDateText(){
		mDateText.setText(mFormat.format(getWheelTime().getTime()));
	}

	/**
	 * "yyyy-MM-dd HH:mm", or "" while nothing is chosen (before the popup is first opened, and
	 * after resetText).
	 */
	public String getDateString(){
		return mDateText.getText().toString();
	}

	/**
	 * Takes "yyyy-MM-dd HH:mm" with or without ":ss" (the seconds are dropped). The field shows the
	 * given minute even when its year is not on the year wheel. Null or an unparsable string leaves
	 * everything unchanged.
	 */
	public void setTime(String launch_time){
		if(launch_time!=null){
			try {
				Date date = mFormat.parse(launch_time);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				showTime(calendar);
				// This runs after showTime, so it overwrites the text the wheel listeners wrote.
				mDateText.setText(mFormat.format(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
