/*
 * Detects the soft keyboard opening and closing by watching the bottom edge of the activity
 * window's visible display frame on every global layout. A bottom that moves up is reported as
 * shown, with the difference as the keyboard height. A bottom that moves down is reported as
 * hidden, with the last measured height. The constructor switches the window to adjustResize and
 * locks the activity to portrait orientation. register and unregister work on the content view's
 * tree observer and must be paired.
 */
package com.hd.smartCharge.base.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class SoftKeyboardListener {
    private Activity activity;
    /**
     * -1 means nothing has been measured yet, so the first layout only records a starting point.
     */
    private int lastBottom = -1;
    /**
     * Kept from the last show so the hide report can carry the same height.
     */
    private int keyboardHeight = 0;
    private OnKeyboardChangeListener listener;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int bottom = r.bottom;

                    // Example: the bottom moves from 1920 to 1100, which is reported as shown with
                    // height 820; moving back to 1920 reports hidden with the stored 820.
                    if (lastBottom != -1 && lastBottom != bottom) {
                        if (bottom < lastBottom) {
                            // keyboard showing
                            keyboardHeight = lastBottom - bottom;
                            if (listener != null) {
                                listener.onKeyboardChanged(keyboardHeight, true);
                            }
                        } else {
                            // keyboard hidden
                            if (listener != null) {
                                listener.onKeyboardChanged(keyboardHeight, false);
                            }
                        }
                    }
                    // Updated on every pass, so the next comparison is against the latest frame.
                    lastBottom = bottom;
                }
            };

    public SoftKeyboardListener(Activity activity) {
        this.activity = activity;

        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int orientation = activity.getRequestedOrientation();
        // Any requested orientation other than portrait, including unspecified, is replaced with
        // portrait.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void register() {
        ViewTreeObserver vto = activity.findViewById(android.R.id.content).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(layoutListener);
    }

    public void setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    public void unregister() {
        ViewTreeObserver vto = activity.findViewById(android.R.id.content)
                .getViewTreeObserver();
        vto.removeOnGlobalLayoutListener(layoutListener);
        // After this, a second call to register or unregister would dereference a null activity,
        // so the instance can't be reused.
        activity = null;
    }

    public interface OnKeyboardChangeListener {
        public void onKeyboardChanged(int keyboardHeight, boolean isShow);
    }
}
