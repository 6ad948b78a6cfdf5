/*
 * Callbacks for a tapped banner item and for the default image shown when the list is empty.
 */
package com.hd.smartCharge.base.widget.banner;

public interface OnBannerListener<T> {
    void onItemClick(T item);

    void onDefaultClick();
}
