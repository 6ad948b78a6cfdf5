/*
 * Touch listener that SelectImageHelper installs on its image view. Events feed a GestureDetector,
 * a confirmed single tap reports the helper's view to ItemClickCallback, and scrolls go to the
 * helper's scrollBy.
 */
package com.hd.imageselector.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 预览图片的手势：单击回调 ItemClickCallback，长图上下拖动
 */
public class ImagePreviewListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    /**
     * 预览图片单击回调
     */
    public interface ItemClickCallback {
        void onItemClick(View view);
    }

    private final SelectImageHelper helper;
    private final GestureDetector gestureDetector;
    private ItemClickCallback callback;

    ImagePreviewListener(Context context, SelectImageHelper helper) {
        this.helper = helper;
        this.gestureDetector = new GestureDetector(context, this);
    }

    void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming ACTION_DOWN makes onTouch return true, so the view keeps receiving the gesture;
        // without it no tap or scroll would be detected.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (callback != null) {
            callback.onItemClick(helper.getImageView());
            return true;
        }
        // Without a callback the tap is left unhandled.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only the vertical distance is used; the helper returns false when the image is not a
        // long one.
        return helper.scrollBy(distanceY);
    }
}
