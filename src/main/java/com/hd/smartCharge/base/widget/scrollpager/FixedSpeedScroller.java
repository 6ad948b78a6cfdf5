package com.hd.smartCharge.base.widget.scrollpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 用于控制切换时间
 * If the interpolator is null, the default (viscous) interpolator will be used.
 */
class FixedSpeedScroller extends Scroller {

    private double scale = 1;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public double getScale() {
        return scale;
    }

    /***
     * @param scale 默认为1，需要慢则比1大，需要快则比1小
     */
    public void setScale(double scale) {
        this.scale = scale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Every duration is multiplied by scale and truncated. For example, 250 ms becomes 500 ms
        // at scale 2 and 125 ms at scale 0.5.
        super.startScroll(startX, startY, dx, dy, (int) (duration * this.scale));
    }
}
