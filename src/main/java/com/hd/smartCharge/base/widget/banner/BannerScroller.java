/*
 * Both startScroll overloads forward to Scroller with the 800 ms field duration, so any duration a
 * caller passes is ignored.
 */
package com.hd.smartCharge.base.widget.banner;

import android.content.Context;
import android.widget.Scroller;

public final class BannerScroller extends Scroller {
    private int duration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The passed duration is dropped, so ViewPager's own computed timing has no effect.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
