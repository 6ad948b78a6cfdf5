/*
 * White-backed layout that draws a bitmap centered without scaling and dims everything outside a
 * square crop window the user drags with one finger. The window is centered on the first draw,
 * moved by touch deltas in onTouchEvent and repainted through invalidate; setImage swaps the
 * bitmap and repaints the same way.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class HDImageCroper extends FrameLayout {
    /**
     * Last finger position; each move measures its delta from here and then overwrites it.
     */
    private float touchX = -1;
    private float touchY = -1;
    private float cropLeft;
    private float cropTop;
    private float viewWidth;
    private float viewHeight;

    private float cropSize;
    private Bitmap image;

    /**
     * True until the first onDraw, which reads the measured size and centers the window once;
     * later size changes do not recenter it.
     */
    boolean initialized = true;

    private DisplayMetrics displayMetrics;

    public HDImageCroper(Context context) {
        super(context);
        displayMetrics = context.getResources().getDisplayMetrics();
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        cropSize = DisplayUtil.dpToPx(200f,displayMetrics);
    }

    public HDImageCroper(Context context, AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = context.getResources().getDisplayMetrics();
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        cropSize = DisplayUtil.dpToPx(200f,displayMetrics);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (initialized) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            // Example: with a 600 px crop side in a 1080 by 1920 view, the window starts at left
            // 240, top 660.
            cropLeft = (viewWidth - cropSize) / 2;
            cropTop = (viewHeight - cropSize) / 2;
            initialized = false;
        }
        if (image != null) {
            float imageLeft = (viewWidth - image.getWidth()) / 2;
            float imageTop = (viewHeight - image.getHeight()) / 2;
            canvas.drawBitmap(image, imageLeft, imageTop, new Paint());
        }

        // DIFFERENCE clipping keeps only the area outside the square drawable, so the translucent
        // black fill darkens the surroundings while the window shows the image plainly.
        canvas.clipRect(cropLeft,
                cropTop,
                cropLeft+DisplayUtil.dpToPx(200f,displayMetrics),
                cropTop+DisplayUtil.dpToPx(200f,displayMetrics),
                Region.Op.DIFFERENCE);
        canvas.drawColor(0x8F000000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            HDLog.logDebug("HDImageCroper","onTouchEvent:  x = "+touchX+" y = "+touchY);
            HDLog.logDebug("HDImageCroper","onTouchEvent:  move crop size = "+cropSize);
            float deltaX = event.getX() - touchX;
            float deltaY = event.getY() - touchY;
            float left = cropLeft + deltaX;
            // Each axis moves only if the whole square stays strictly inside the view; a step that
            // would cross an edge is dropped, not clamped, and the touch point still advances.
            if(left > 0 && left+cropSize < viewWidth){
                cropLeft = left;
            }
            float top = cropTop + deltaY;
            if(top > 0 && top+cropSize < viewHeight){
                cropTop = top;
            }
            HDLog.logDebug("HDImageCroper","onTouchEvent:  top = "+cropTop+" left = "+cropLeft+" width = "+viewWidth+" height = "+viewHeight);
            touchX = event.getX();
            touchY = event.getY();
            invalidate();
        }
        // Returning true consumes the down event so the following move events reach this view.
        return true;
    }

    public void setImage(Bitmap image){
        this.image = image;
        invalidate();
    }


}
