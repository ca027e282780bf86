package com.android.cd.didiexpress.user.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter over a fixed array; each row is a centred TextView showing the item's toString.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
	private Context context;
	private T[] items;
	// In sp, like TextView.setTextSize(float).
	private int textSize = 18;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// A new TextView is built for each call. WheelView calls this for every row it measures or
		// draws.
		TextView tv = new TextView(context);
		tv.setText(items[index].toString());
		tv.setTextSize(textSize);
		// This padding is in pixels. It adds to the measured height, which WheelView uses as the
		// row height.
		tv.setPadding(0, 8, 0, 8);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// There is no placeholder row.
		return null;
	}

	// The array never changes, so there is nothing to observe.
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}
}
