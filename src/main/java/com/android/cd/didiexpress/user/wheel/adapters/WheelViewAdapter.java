package com.android.cd.didiexpress.user.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views for a wheel. Both getItem and getEmptyItem receive a convertView that can be
 * reused instead of building a new view. Registered observers are notified when the data changes.
 */
public interface WheelViewAdapter {
	/**
	 * 获取指定索引的列表项视图
	 * 
	 * @param index
	 *            列表项索引
	 * @param convertView
	 *            可重复利用的视图
	 * @param parent
	 *            父容器
	 * @return 列表项视图
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 列表项总数
	 * 
	 * @return 列表项总数
	 */
	int getItemsCount();

	/**
	 * 空白占位
	 * 
	 * @param convertView
	 *            可重复利用的视图
	 * @param parent
	 *            父容器
	 * @return 空白占位
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
