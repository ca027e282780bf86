/*
 * Shows a running elapsed time as day, hour and minute counters, each followed by its unit label,
 * and advances it by one minute per tick. setTimes seeds the counters and draws them. Each run()
 * call adds a minute, carries into hours and days, redraws, schedules itself again on this view a
 * minute later and then tells the optional TimeChangeListener. getTimeMill turns the current
 * counters into milliseconds.
 */
package com.android.cd.didiexpress.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("NewApi")
public class WaitTimeWidget extends LinearLayout implements Runnable {
	private Context mContext;
	private TextView mDay;
	private TextView mTextHour;
	private TextView mTextMin;
	private long mhour;
	private long mmin;
	private long mday;
	/**
	 * Last array given to setTimes, read as day, hour, minute at indices 0, 1 and 2, so it needs
	 * at least three entries.
	 */
	private long[] times;
	private boolean run = false;

	public WaitTimeWidget(Context context) {
		super(context);
		setViews(context);
	}

	public WaitTimeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setViews(context);
	}

	public WaitTimeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setViews(context);
	}

	public void setTimeChangeListener(TimeChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Adds the six children in display order: day value, "天", hour value, "时", minute value, "分".
	 * The value views are white, size 70 and use the digital font from assets; the unit labels are
	 * white with default size.
	 */
	public void setViews(Context context) {
		mContext = context;
		mTextHour = new TextView(mContext);
		mTextMin = new TextView(mContext);
		mDay = new TextView(mContext);
		// 设置字体大小
		mTextHour.setTextSize(70);
		mTextMin.setTextSize(70);
		mDay.setTextSize(70);

		mTextHour.setTextColor(mContext.getResources().getColor(
				android.R.color.white));
		mTextMin.setTextColor(mContext.getResources().getColor(
				android.R.color.white));
		mDay.setTextColor(mContext.getResources().getColor(
				android.R.color.white));
		
		// 自定义字体
		Typeface tf = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/DS-DIGI.TTF");
		mTextHour.setTypeface(tf);
		mTextMin.setTypeface(tf);
		mDay.setTypeface(tf);
		
		// 设置汉字单位
		TextView hour = new TextView(mContext);
		TextView min = new TextView(mContext);
		TextView day = new TextView(mContext);

		hour.setTextColor(mContext.getResources().getColor(
				android.R.color.white));
		min.setTextColor(mContext.getResources().getColor(
				android.R.color.white));
		day.setTextColor(mContext.getResources().getColor(
				android.R.color.white));

		hour.setPadding(0, 0, 24, 0);
		day.setPadding(0, 0, 24, 0);

		// 初始化时间
		mTextHour.setText("0");
		mTextMin.setText("0");
		mDay.setText("0");

		hour.setText("时");
		min.setText("分");
		day.setText("天");

		// 添加进布局视图
		addView(mDay);
		addView(day);
		addView(mTextHour);
		addView(hour);
		addView(mTextMin);
		addView(min);
	}

	public long[] getTimes() {
		return times;
	}

	/**
	 * The minute is stored one lower so the first run() brings it up to the given value. For
	 * example {1, 2, 30} shows 1 天 2 时 29 分 until run() makes it 30.
	 */
	public void setTimes(long[] times) {
		this.times = times;
		mday = times[0];
		mhour = times[1];
		mmin = times[2] - 1;
		inflateTime();// 填充显示时间
	}

	private void inflateTime() {
		mTextHour.setText(String.valueOf(mhour));
		mTextMin.setText(String.valueOf(mmin));
		mDay.setText(String.valueOf(mday));
	}

	/**
	 * Minute 60 wraps to 0 and carries an hour, and hour 24 wraps to 0 and carries a day. For
	 * example 0 天 23 时 59 分 becomes 1 天 0 时 0 分.
	 */
	private void ComputeTime() {
		mmin++;
		if (mmin > 59) {
			mmin = 0;
			mhour++;
		}
		if (mhour > 23) {
			mhour = 0;
			mday++;
		}
	}
	/**
	 * For example 1 day, 2 hours and 3 minutes gives 86,400,000 + 7,200,000 + 180,000 = 93,780,000
	 * ms. Before the first run() the minute is still one below the value given to setTimes.
	 */
	public long getTimeMill(){
		//天数+小时+分钟
		return mday*24*60*60*1000+mhour*60*60*1000+mmin*60*1000;
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	/**
	 * Each call reschedules itself 60,000 ms later on this view's message queue, so after one call
	 * it keeps repeating.
	 */
	@Override
	public void run() {
		run = true;
		ComputeTime();
		inflateTime();
		postDelayed(this, 1000 * 60);// 每隔一分钟执行一次
		if (listener != null) {
			listener.timeChange();
		}
	}

	TimeChangeListener listener;

	public interface TimeChangeListener {
		public void timeChange();
	}
}
