/*
 * Shows one decoded image under a darkened overlay with a square hole, lets the user drag it with
 * one finger and pinch it with two, and cuts out the pixels under the hole. All placement lives in
 * one Matrix: fitImage sets it so the image covers the frame, the touch handlers post translations
 * and scales onto it, and clip inverts it to map the frame back into bitmap pixels. The frame is
 * recomputed from the view size each time, so it has a size only after layout.
 */
package com.hd.smartCharge.usercenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hd.smartCharge.usercenter.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Crop view: the image can be dragged and pinched under a fixed square frame (a circle or a
 * rectangle by the clipType attribute); clip() cuts out what the frame covers.
 */
public class ClipViewLayout extends FrameLayout {

    /**
     * Margin on each side as a share of the shorter view side, so the frame's side is 80% of that
     * side.
     */
    private static final float FRAME_MARGIN_RATIO = 0.1f;

    private final ImageView imageView;
    private final Matrix matrix = new Matrix();
    private final boolean circle;
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    private float lastX;
    private float lastY;

    public ClipViewLayout(Context context) {
        this(context, null);
    }

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClipViewLayout);
        // clipType 0 draws a circular hole, and any other value, including the default 1, a square
        // one; clip() cuts the same square in both cases.
        circle = array.getInt(R.styleable.ClipViewLayout_clipType, 1) == 0;
        array.recycle();
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales about the fingers' focus point with no limits, so the image can shrink
                // below the frame.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
    }

    /** The square the image is cut to, centred in the view. */
    private RectF frame() {
        // For a 1000x800 view the side is 800 * 0.8 = 640, giving the frame (180, 80)-(820, 720).
        float side = Math.min(getWidth(), getHeight()) * (1 - 2 * FRAME_MARGIN_RATIO);
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    public void setImageSrc(final Uri uri) {
        bitmap = decode(uri);
        imageView.setImageBitmap(bitmap);
        // Before the first layout the width is 0 and frame() would be empty, so the fit is posted
        // to run after layout.
        if (getWidth() > 0) {
            fitImage();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    fitImage();
                }
            });
        }
    }

    public void resetImage(Uri uri) {
        setImageSrc(uri);
    }

    /**
     * Returns null for a null uri, a stream that cannot be opened or read, or data BitmapFactory
     * cannot decode; the view then shows nothing and clip() returns null.
     */
    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Scales the image to cover the frame and centres it. */
    private void fitImage() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        RectF frame = frame();
        // The larger ratio makes the image cover the frame in both directions: a 2000x1000 image
        // in the 640 frame gets max(0.32, 0.64) = 0.64, i.e. 1280x640, then moves by (500 - 640,
        // 400 - 320) = (-140, 80) to share the frame's centre.
        float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No drag during a pinch or with several fingers, but lastX/lastY still update so
                // the next drag starts from the current point.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    imageView.setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true claims the gesture from ACTION_DOWN, which the view needs in order to
        // receive the moves that follow.
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        RectF frame = frame();
        Path hole = new Path();
        if (circle) {
            hole.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW);
        } else {
            hole.addRect(frame, Path.Direction.CW);
        }
        Path shade = new Path();
        shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // Drawn after the children, the view rectangle minus the hole shades only what lies
        // outside the frame.
        shade.op(hole, Path.Op.DIFFERENCE);
        canvas.drawPath(shade, shadePaint);
        canvas.drawPath(hole, borderPaint);
    }

    /** What the frame covers, at the image's own resolution; null without an image. */
    public Bitmap clip() {
        if (bitmap == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates to bitmap pixels: with the fit above, the frame (180,
        // 80)-(820, 720) becomes (500, 0)-(1500, 1000), a 1000x1000 crop.
        matrix.invert(inverse);
        RectF area = frame();
        inverse.mapRect(area);
        // Clamping keeps createBitmap inside the bitmap when the frame overhangs the image; the
        // crop is then no longer square, and with no overlap at all null is returned.
        int left = Math.max(0, (int) area.left);
        int top = Math.max(0, (int) area.top);
        int right = Math.min(bitmap.getWidth(), (int) area.right);
        int bottom = Math.min(bitmap.getHeight(), (int) area.bottom);
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /** What the frame covers, scaled to width x height. */
    public Bitmap clip(int width, int height) {
        Bitmap clipped = clip();
        // Scales to the size asked for whatever the crop's shape, so a non-square crop is
        // stretched.
        return clipped == null ? null : Bitmap.createScaledBitmap(clipped, width, height, true);
    }
}
