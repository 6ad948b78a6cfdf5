package com.hd.smartCharge.ui.view.wheelview;

import java.util.List;

/**
 * Wheel adapter
 */
public interface WheelAdapter<T> {

	/**
	 * Gets items count
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Gets a wheel item by index.
	 * @param index the item index
	 * @return the wheel item
	 */
	T getItem(int index);

	/**
	 * 获取属性Items
	 */
	List<T> getItems();

	/**
	 * 查找某一项属于getItems的第几个下标位置
	 * @param t 要查找的项
	 * @return 下标
	 */
	int indexOf(T t);
}
