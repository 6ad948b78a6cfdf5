/*
 * An image view that reports each drawable passed to setImageDrawable, null included, to at most
 * one delegate, after the view has applied it.
 */
package com.hd.imageselector.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 预览图片控件：图片（占位图、加载结果）变化时通知 Delegate
 */
public class SelectImageView extends AppCompatImageView {

    /**
     * 图片变化回调
     */
    public interface Delegate {
        void onDrawableChanged(Drawable drawable);
    }

    private Delegate delegate;

    public SelectImageView(Context context) {
        super(context);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The view is updated first so the delegate sees the new drawable already in place. With
        // no delegate set, the change is only applied.
        super.setImageDrawable(drawable);
        if (delegate != null) {
            delegate.onDrawableChanged(drawable);
        }
    }
}
