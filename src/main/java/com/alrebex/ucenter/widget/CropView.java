/*
 * setImage and onSizeChanged both lead to layoutFrame. It centres a frame of the requested ratio
 * in the view, loads the image through BitmapUtil at the frame's size, and centres the image over
 * the frame. After every drag, clamp pulls the image back over the frame. getCroppedBitmap maps
 * the frame back into bitmap pixels using the current offset.
 */
package com.alrebex.ucenter.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alrebex.ucenter.util.BitmapUtil;

/**
 * Shows an image behind a fixed crop frame of the given width/height ratio. The image is scaled to
 * cover the frame and can be dragged; getCroppedBitmap returns the part inside the frame.
 */
public class CropView extends View {

    private static final float FRAME_SHARE = 0.85f;

    private String imagePath;
    private float ratio = 1f;
    private Bitmap bitmap;
    private final RectF frame = new RectF();
    /**
     * Top-left corner of the bitmap in view coordinates; clamp keeps it at or above and left of
     * the frame's corner.
     */
    private float imageLeft;
    private float imageTop;
    private float lastX;
    private float lastY;
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * @param path  the image file
     * @param ratio the frame's width divided by its height
     */
    public void setImage(String path, float ratio) {
        this.imagePath = path;
        // A non-positive ratio becomes 1, which keeps the division in layoutFrame away from zero
        // and negative sizes.
        this.ratio = ratio > 0 ? ratio : 1f;
        // Before the first measure the size is 0, and onSizeChanged does the layout later.
        if (getWidth() > 0 && getHeight() > 0) {
            layoutFrame(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame(w, h);
    }

    private void layoutFrame(int w, int h) {
        float frameWidth = w * FRAME_SHARE;
        // Width is chosen first, but if the height then passes 85% of the view height, height
        // wins. A 1000x800 view with ratio 1 gives a height of 850, capped to 680, so the frame is
        // 680x680 at (160, 60).
        float frameHeight = frameWidth / ratio;
        if (frameHeight > h * FRAME_SHARE) {
            frameHeight = h * FRAME_SHARE;
            frameWidth = frameHeight * ratio;
        }
        float left = (w - frameWidth) / 2;
        float top = (h - frameHeight) / 2;
        frame.set(left, top, left + frameWidth, top + frameHeight);
        // Cleared first, so a missing path or a frame under one pixel leaves no stale image.
        bitmap = null;
        if (imagePath != null && frameWidth >= 1 && frameHeight >= 1) {
            bitmap = BitmapUtil.loadScaledBitmap(imagePath, (int) frameWidth, (int) frameHeight);
        }
        if (bitmap != null) {
            imageLeft = frame.centerX() - bitmap.getWidth() / 2f;
            imageTop = frame.centerY() - bitmap.getHeight() / 2f;
            clamp();
        }
        invalidate();
    }

    /**
     * Keeps the image covering the frame.
     */
    private void clamp() {
        // The image may leave no gap inside the frame: with frame 160..840 and a 900-wide bitmap,
        // imageLeft stays in -60..160. A bitmap narrower than the frame is pinned to frame.left.
        imageLeft = Math.min(frame.left, Math.max(frame.right - bitmap.getWidth(), imageLeft));
        imageTop = Math.min(frame.top, Math.max(frame.bottom - bitmap.getHeight(), imageTop));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageLeft, imageTop, bitmapPaint);
        }
        int w = getWidth();
        int h = getHeight();
        // The top and bottom bands span the full width and the side strips only the frame's
        // height, so the shade never overlaps itself.
        canvas.drawRect(0, 0, w, frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, w, h, shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (bitmap != null) {
                    imageLeft += event.getX() - lastX;
                    imageTop += event.getY() - lastY;
                    clamp();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The part of the image inside the frame, or null before an image has been laid out.
     */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // clamp keeps imageLeft at or below frame.left, so x is the frame's offset into the
        // bitmap: frame.left 160 and imageLeft -60 give x 220; max only guards rounding.
        int x = Math.max(0, Math.round(frame.left - imageLeft));
        int y = Math.max(0, Math.round(frame.top - imageTop));
        // The width is capped so the rectangle stays inside the bitmap; a non-positive result
        // returns null instead of letting createBitmap throw.
        int width = Math.min(Math.round(frame.width()), bitmap.getWidth() - x);
        int height = Math.min(Math.round(frame.height()), bitmap.getHeight() - y);
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}
