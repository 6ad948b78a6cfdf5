/*
 * Forwards only the vertical fling velocity from Android's gesture detection to the bound wheel,
 * which starts its own fling scroll; returning true marks the fling as consumed.
 */
package com.hd.smartCharge.ui.view.wheelview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener
 */
final class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * 绑定的view
     */
    private final WheelView wheelView;

    public WheelGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        wheelView.flingScroll(velocityY);
        return true;
    }
}
