/*
 * Draws a semi-transparent mask around a square framing rect, a 1px white outline and eight bars
 * forming corner brackets. The rect is set in onSizeChanged, so it is empty until the first
 * layout, and onDraw draws nothing until then. A touch inside the rect while a listener is set is
 * consumed, and its ACTION_UP fires performClick and then the listener; all other touches get the
 * default View handling. getFramingRect returns the live Rect, not a copy.
 */
package cn.alrebex.it.common.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 扫码框：框外半透明遮罩，框线和四角，点击框内回调
 */
public class ScanBoxView extends View {

    /**
     * 扫码框点击回调
     */
    public interface OnScanBoxClickListener {
        void onScanBoxClick();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect framingRect = new Rect();
    /**
     * cornerLength is the bar length (20dp) and cornerSize the bar thickness (3dp), converted once
     * with the screen density: density 3 gives 60px and 9px.
     */
    private final int cornerLength;
    private final int cornerSize;
    private OnScanBoxClickListener scanBoxClickListener;

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cornerLength = (int) (20 * density);
        cornerSize = (int) (3 * density);
    }

    public void setOnScanBoxClickListener(OnScanBoxClickListener listener) {
        this.scanBoxClickListener = listener;
    }

    /**
     * 扫码框位置：宽高较小边的 65%，水平居中，略高于垂直中线
     */
    public Rect getFramingRect() {
        return framingRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: 1080×1920 gives size 702, left 189, and top (1920 − 702) / 2 − 702 / 4 = 609 −
        // 175 = 434. The max keeps top at 0 or below it when the view is short.
        int size = (int) (Math.min(w, h) * 0.65f);
        int left = (w - size) / 2;
        int top = Math.max((h - size) / 2 - size / 4, 0);
        framingRect.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (framingRect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // 遮罩
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        // Four bands tile everything outside the rect without overlapping, so the mask has the
        // same opacity everywhere: full width above, left and right strips beside it, full width
        // below.
        canvas.drawRect(0, 0, width, framingRect.top, paint);
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom, paint);
        canvas.drawRect(framingRect.right, framingRect.top, width, framingRect.bottom, paint);
        canvas.drawRect(0, framingRect.bottom, width, height, paint);
        // 框线
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.WHITE);
        canvas.drawRect(framingRect, paint);
        // 四角
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF3AC71D);
        int l = framingRect.left;
        int t = framingRect.top;
        int r = framingRect.right;
        int b = framingRect.bottom;
        // Each corner is two bars, one horizontal and one vertical, drawn inside the rect and
        // overlapping at the corner point.
        canvas.drawRect(l, t, l + cornerLength, t + cornerSize, paint);
        canvas.drawRect(l, t, l + cornerSize, t + cornerLength, paint);
        canvas.drawRect(r - cornerLength, t, r, t + cornerSize, paint);
        canvas.drawRect(r - cornerSize, t, r, t + cornerLength, paint);
        canvas.drawRect(l, b - cornerSize, l + cornerLength, b, paint);
        canvas.drawRect(l, b - cornerLength, l + cornerSize, b, paint);
        canvas.drawRect(r - cornerLength, b - cornerSize, r, b, paint);
        canvas.drawRect(r - cornerSize, b - cornerLength, r, b, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or for touches outside the rect, the default View handling applies.
        if (scanBoxClickListener == null
                || !framingRect.contains((int) event.getX(), (int) event.getY())) {
            return super.onTouchEvent(event);
        }
        // Returning true for every event in the rect, including ACTION_DOWN, is what lets this
        // view receive the ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // performClick sends the standard click and accessibility events before the listener
            // is called.
            performClick();
            scanBoxClickListener.onScanBoxClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Delegates unchanged; onTouchEvent calls it for clicks on the box.
        return super.performClick();
    }
}
