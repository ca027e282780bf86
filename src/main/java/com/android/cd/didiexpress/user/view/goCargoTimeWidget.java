/*
 * Single text line that shows either the minutes left until arrival, when isWorking is set, or the
 * hours and minutes since departure. setTimes and setTime seed the two counters. Each run()
 * updates the active counter, redraws and reposts itself a minute later. setRun(false) removes the
 * pending posts.
 */
package com.android.cd.didiexpress.user.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("NewApi")
public class goCargoTimeWidget extends TextView implements Runnable {
	private Context mContext;
	private long mhour;
	private long mmin;
	private long[] times;
	private boolean run = false;
	/**
	 * Chooses which counter run() changes and which message inflateTime shows.
	 */
	private boolean isWorking = false;
	private long mWorkingMin = 0;

	public goCargoTimeWidget(Context context) {
		super(context);
	}

	public goCargoTimeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public goCargoTimeWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public long[] getTimes() {
		return times;
	}

	public void setTimes(long[] times,boolean isWorking) {
		this.isWorking = isWorking;
		this.times = times;
		mhour = times[0];
		// One lower because run() adds a minute before showing it (as in WaitTimeWidget).
		mmin = times[1] - 1;
		inflateTime();// 填充显示时间
	}

	/**
	 * Does not redraw, so the new estimate appears only on the next run().
	 */
	public void setTime(long time,boolean isWorking) {
		this.isWorking = isWorking;
		// One higher because run() takes a minute off before showing it.
		this.mWorkingMin = time + 1;
	}

	private void inflateTime() {
		if (isWorking) {
			setText(" (预计" + mWorkingMin + "分钟后到达)");
		} else {
			setText(" (已出发" + mhour + "小时" + mmin + "分)");
		}
	}

	/**
	 * Has no day carry, so hours keep growing past 23.
	 */
	private void ComputeTime() {
		mmin++;
		if (mmin > 59) {
			mmin = 0;
			mhour++;
		}
	}
	/**
	 * Counts down to zero and then stays there.
	 */
	private void ComputeWorkingTime() {
		// 预计时间还剩
		if (mWorkingMin > 0) {
			mWorkingMin--;
		}
	}

	public boolean isRun() {
		return run;
	}

	/**
	 * Setting run to true does not start ticking; run() itself has to be called or posted first.
	 */
	public void setRun(boolean run) {
		this.run = run;
		if (!run) {
			removeCallbacks(this);
		}
	}

	@Override
	public void run() {
		run = true;
		if (isWorking) {
			ComputeWorkingTime();
			inflateTime();
			postDelayed(this, 1000 * 60);// 每隔一分钟执行一次
		} else {
			ComputeTime();
			inflateTime();
			postDelayed(this, 1000 * 60);// 每隔一分钟执行一次
		}
	}

}
