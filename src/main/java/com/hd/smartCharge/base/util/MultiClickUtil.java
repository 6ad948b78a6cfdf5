/*
 * Throttles clicks across an activity by replacing each view's click listener with a wrapper that
 * drops repeat taps within 500 ms. installClickFilter adds a global layout listener on the decor
 * view, and every layout pass calls wrapChildClicks on the visible view tree. wrapClickListener
 * reads View.getListenerInfo().mOnClickListener by reflection and replaces it with a
 * ThrottledClickListener unless it already is one, so repeated passes don't stack wrappers. A
 * listener set after a pass replaces the wrapper until the next layout wraps it again.
 */
package com.hd.smartCharge.base.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.alrebex.it.logger.Logger;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 防止APP暴力点击
 */
public class MultiClickUtil {

    /**
     * 防暴力专用
     */
    public static void installClickFilter(final Activity activity) {
        // 给窗口根布局添加监听，用于检测对所有控件的限时点击
        if (activity == null || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null
                || activity.getWindow().getDecorView().getViewTreeObserver() == null) {
            // A missing link anywhere in the chain to the tree observer skips installation.
            return;
        }
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (activity != null && activity.getWindow() != null) {
                    // Runs on every layout pass, not only the first.
                    wrapChildClicks(activity.getWindow().getDecorView(), 5);
                }
            }
        });
    }

    private static void wrapClickListener(View view) {
        if (view == null) {
            return;
        }
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Method getListenerInfoMethod = viewClass.getDeclaredMethod("getListenerInfo");
            if (!getListenerInfoMethod.isAccessible()) {
                getListenerInfoMethod.setAccessible(true);
            }
            Object listenerInfoObj = getListenerInfoMethod.invoke(view);
            Class<?> listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
            Field mOnClickListenerField = listenerInfoClz.getDeclaredField("mOnClickListener");
            if (mOnClickListenerField != null) {
                if (!mOnClickListenerField.isAccessible()) {
                    mOnClickListenerField.setAccessible(true);
                }
                View.OnClickListener originalClickListener = (View.OnClickListener) mOnClickListenerField.get(listenerInfoObj);
                // A view with no listener still gets a wrapper with a null delegate, so its clicks
                // are only reported to analytics.
                if (!(originalClickListener instanceof ThrottledClickListener)) {
                    mOnClickListenerField.set(listenerInfoObj, new ThrottledClickListener(originalClickListener));
                }
            }
        } catch (Exception e) {
            // A failed reflective step is logged and leaves that view's listener as it was.
            Logger.logError("MultiClickUtil", "getClickListenerForView e is " + e);
            e.printStackTrace();
        }
    }

    private static void wrapChildClicks(View childView, int level) {
        if (childView == null) {
            return;
        }
        // Hidden or gone views and everything under them are skipped until a later pass finds them
        // visible.
        if (childView.getVisibility() != View.VISIBLE) {
            return;
        }
        // Starting from 5, level only grows, so hasChild stays true and every visible ViewGroup,
        // list views included, is wrapped before its children.
        boolean hasChild = level > 0;
        if (childView instanceof ViewGroup) {
            boolean disableChildrenClicks = false;
            if (childView instanceof AbsListView || childView instanceof ListView) {
                disableChildrenClicks = true;
            }
            if (disableChildrenClicks && !hasChild) {
                level = 1;
            } else {
                wrapClickListener(childView);
                if (hasChild) {
                    level++;
                }
            }
            ViewGroup parent = (ViewGroup) childView;
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View firstChild = parent.getChildAt(i);
                wrapChildClicks(firstChild, level);
            }
        } else {
            wrapClickListener(childView);
        }
    }

    private static final class ThrottledClickListener implements View.OnClickListener {
        private final View.OnClickListener delegate;
        //设置不允许快速多次点击的时间
        private final int intervalMillis = 500;
        private long lastClickTime = 0;

        ThrottledClickListener(View.OnClickListener delegate) {
            this.delegate = delegate;
        }

        @RalsaLioInstrumented
        @Override
        public void onClick(View v) {
            // Example: a click at 1000 ms runs, one at 1300 ms is dropped because the gap of 300
            // is not over 500, and one at 1600 ms runs. lastClickTime moves only on accepted
            // clicks, and abs lets a clock that jumped backwards through. Since lastClickTime
            // starts at 0, the first click always runs.
            long currentTimeMillis = System.currentTimeMillis();
            if (Math.abs(currentTimeMillis - lastClickTime) > intervalMillis) {
                lastClickTime = currentTimeMillis;
                if (delegate != null) {
                    delegate.onClick(v);
                }
            }
            // 添加 Alrebex Data 代码
            RalsaLioAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
