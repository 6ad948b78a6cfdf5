/*
 * Preview layout for a SelectImageView. Normal images use FIT_CENTER, while a long image is scaled
 * to the view width with an image matrix and scrolled vertically. The constructor installs an
 * ImagePreviewListener, whose scroll gestures call scrollBy. setLongImage(true) must come before
 * adjustLayout, because resetLayout, which adjustLayout falls back to, clears the flag.
 */
package com.hd.imageselector.helper;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.hd.imageselector.view.SelectImageView;

/**
 * 预览图片布局：普通图片居中完整显示；长图按控件宽度缩放、从顶部显示，可上下拖动
 */
public class SelectImageHelper {

    private final SelectImageView imageView;
    private final ImagePreviewListener listener;
    private final Matrix matrix = new Matrix();
    private boolean longImage;
    private float scale = 1f;
    /**
     * Vertical translation in view pixels, from the bottom limit up to 0, where the top edge
     * shows.
     */
    private float offsetY;

    public SelectImageHelper(SelectImageView imageView) {
        this.imageView = imageView;
        this.listener = new ImagePreviewListener(imageView.getContext(), this);
        imageView.setOnTouchListener(listener);
        resetLayout();
    }

    public void setCallback(ImagePreviewListener.ItemClickCallback callback) {
        listener.setCallback(callback);
    }

    public void setLongImage(boolean longImage) {
        this.longImage = longImage;
    }

    /**
     * 长图：按控件宽度缩放，从顶部显示
     */
    public void adjustLayout() {
        if (!longImage) {
            resetLayout();
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // A width of 0 means the view is not laid out yet; the call is posted again until layout
        // gives it a width.
        if (imageView.getWidth() == 0) {
            // 尚未布局，布局后再调整
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    adjustLayout();
                }
            });
            return;
        }
        // A 540-wide image in a 1080-wide view gets scale 2.
        scale = (float) imageView.getWidth() / drawable.getIntrinsicWidth();
        offsetY = 0;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        applyMatrix();
    }

    /**
     * 普通图片：居中完整显示
     */
    public void resetLayout() {
        longImage = false;
        offsetY = 0;
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    SelectImageView getImageView() {
        return imageView;
    }

    /**
     * 长图上下拖动，不超出图片上下边缘
     *
     * @return 是否处理了拖动
     */
    boolean scrollBy(float distanceY) {
        Drawable drawable = imageView.getDrawable();
        if (!longImage || drawable == null) {
            return false;
        }
        // With view height 1920, image height 2000 and scale 2 the limit is -2080; an image
        // shorter than the view gets 0, so it cannot move.
        float minOffset = Math.min(0f, imageView.getHeight() - drawable.getIntrinsicHeight() * scale);
        // distanceY is positive when the finger moves up, so the offset falls and the image slides
        // up.
        offsetY = Math.max(minOffset, Math.min(0f, offsetY - distanceY));
        applyMatrix();
        return true;
    }

    private void applyMatrix() {
        matrix.setScale(scale, scale);
        // Translating after scaling keeps offsetY in view pixels.
        matrix.postTranslate(0, offsetY);
        imageView.setImageMatrix(matrix);
    }
}
