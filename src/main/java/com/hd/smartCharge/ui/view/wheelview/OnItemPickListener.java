package com.hd.smartCharge.ui.view.wheelview;

/**
 * Told when a wheel settles on an item.
 */
public interface OnItemPickListener<T> {

    void onItemPicked(int index, T item);
}
