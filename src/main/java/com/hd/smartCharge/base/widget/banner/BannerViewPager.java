/*
 * ViewPager whose swiping can be switched off. While the scrollable flag is false, touch events
 * are neither intercepted nor consumed, so they go back to the parent views.
 */
package com.hd.smartCharge.base.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class BannerViewPager extends ViewPager {
    private boolean scrollable = true;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Pager handling also needs a current item other than 0 or at least one child. With item 0
        // and no children, both touch methods return false.
        return scrollable
                && (this.getCurrentItem() != 0 || this.getChildCount() != 0)
                ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable
                && (this.getCurrentItem() != 0 || this.getChildCount() != 0)
                ? super.onTouchEvent(ev) : false;
    }

    /**
     * BaseBannerView clears this when it has at most one item.
     */
    public final void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
