/*
 * Runs on a timer to animate a wheel after a fling. Each tick moves the wheel's scroll offset by a
 * tenth of the remaining velocity, decays that velocity, and asks the wheel's handler either to
 * redraw or to finish. It writes wheelView.totalScrollY directly, so the wheel and this task share
 * that offset.
 */
package com.hd.smartCharge.ui.view.wheelview;

import java.util.TimerTask;

/**
 * Smooth scrolling task
 */
final class SmoothScrollTask extends TimerTask {

    /**
     * 绑定的滚轮view
     */
    private final WheelView wheelView;

    /**
     * 初始化速度
     */
    private final int initialVelocity;

    /**
     * velocity
     */
    private int velocity;

    /**
     * 步长
     */
    private int step;

    public SmoothScrollTask(WheelView wheelView, int initialVelocity) {
        this.wheelView = wheelView;
        this.initialVelocity = initialVelocity;
        // Integer.MAX_VALUE marks a task that has not run yet; the first run swaps in the initial
        // velocity.
        velocity = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {
        if (velocity == Integer.MAX_VALUE) {
            velocity = initialVelocity;
        }

        // Velocity 35 gives step 3. Velocity 7 truncates to 0 and is forced to 1 (or -1), so
        // velocity keeps shrinking until it reaches the stop check.
        step = (int) (0.1f * velocity);
        if (step == 0) {
            if (velocity < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }

        if (Math.abs(velocity) <= 1) {
            wheelView.cancelFuture();
            // 3000：滚动结束
            wheelView.handler.sendEmptyMessage(3000);
            return;
        }

        wheelView.totalScrollY += step;
        float itemHeight = wheelView.itemHeight;

        // 如果没有指定为循环滚动且如果到了最后一个item以及第一个item
        if (!wheelView.isLoop
                && (wheelView.totalScrollY <= -(wheelView.initPosition * itemHeight)
                || wheelView.totalScrollY >= (wheelView.getItemsCount() - 1 - wheelView.initPosition)
                * itemHeight)) {
            // Undo the step so a non-looping wheel never scrolls past its first or last item.
            wheelView.totalScrollY -= step;
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(3000);
            return;
        }

        // 1000：刷新视图
        wheelView.handler.sendEmptyMessage(1000);
        velocity -= step;
    }
}
