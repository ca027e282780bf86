package com.android.cd.didiexpress.user.wheel;

/**
 * Wheel adapter interface.
 *
 */
public interface
	WheelAdapter {

	/**
	 * 依据索引获取数据项名称
	 * 
	 * @param index
	 *            数据项索引
	 * @return 数据项名称
	 */
	String getItem(int index);

	/**
	 * 数据项数目
	 * 
	 * @return 数据项数目
	 */
	int getItemsCount();
	
	/**
	 * 获取数据项名称的最大长度
	 * 
	 * @return 数据项名称的最大长度
	 */
	int getMaximumLength();
}
