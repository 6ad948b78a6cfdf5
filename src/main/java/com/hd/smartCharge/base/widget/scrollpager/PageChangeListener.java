/*
 * Callback that receives the pager and its newly selected position.
 */
package com.hd.smartCharge.base.widget.scrollpager;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeListener {

    void onPageChanged(ViewPager container, int position);
}
