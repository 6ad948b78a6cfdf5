/*
 * Draws a vertical index bar of 27 labels, A to Z then "#", in equal-height rows and turns touches
 * on it into letter callbacks. onLayout splits the padded height into rows and computes a baseline
 * offset. onDraw and getIndexAt both depend on those values, so they need a layout pass first. The
 * row under the finger is reported to the listener, and the highlighted row is recoloured when it
 * changes.
 */
package com.hd.smartCharge.ui.view.stickyheaderlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hd.smartCharge.R;

public final class LetterIndexView extends View {

    public LetterIndexView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    /**
     * onTouchingLetterChanged fires on each down and move with the letter under the finger, and
     * with an empty string on up or cancel. onLetterSelected fires only when the touched row
     * differs from the last selected one.
     */
    public interface OnCharIndexChangedListener {

        void onTouchingLetterChanged(String str);

        void onLetterSelected(String str);
    }

    /**
     * Row indices from touches and drawing index into this array top to bottom, so its order is
     * the on-screen order.
     */
    private static final String[] LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H",
            "I" ,"J" ,"K" ,"L" ,"M" ,"N" ,"O" ,"P","Q","R","S","T","U","V","W","X","Y","Z","#"};

    @SuppressLint("ResourceAsColor")
    private void initAttributes(Context context, AttributeSet attributeSet) {
        normalColor = context.getResources().getColor(R.color.color_common_green);
        selectedColor = context.getResources().getColor(R.color.color_common_green);
        if (attributeSet != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.LetterIndexView);
            textSize = typedArray.getDimension(2, textSize);
            normalColor = typedArray.getColor(0, normalColor);
            selectedColor = typedArray.getColor(1, selectedColor);
            typedArray.recycle();
        }

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Divides the distance below the top padding by the row height and clamps the result into
     * 0..26. For a 540 px view without padding, rows are 20 px and y = 105 gives row 5, "F".
     * Returns -1 only while no positive row height exists.
     */
    private int getIndexAt(MotionEvent motionEvent) {
        if (itemHeight <= 0) return -1;
        int i = (int) ((motionEvent.getY() - getPaddingTop()) / itemHeight);
        if (i <0) i =0;
        if (i >= LETTERS.length) i = LETTERS.length-1;
        return i;
    }

    private OnCharIndexChangedListener listener;
    private float textSize = 24F;
    private float itemHeight;
    private float baselineOffset;
    private int normalColor = R.color.color_common_green;
    private int selectedColor = R.color.color_common_green;
    private TextPaint textPaint = new TextPaint();
    private int selectedIndex = -1;

    public static final Companion Companion = new Companion();

    @Override
    @SuppressLint("ResourceAsColor")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Horizontal centre of the content area; centre-aligned text puts each letter on it.
        float measuredWidth = ((float) getPaddingLeft()) + (((float) (getWidth() - getPaddingLeft())) - ((float) getPaddingRight())) / 2.0f;
        float paddingTop = ((float) getPaddingTop()) + baselineOffset;
        // Skips drawing until layout has produced a positive first baseline.
        if (measuredWidth > 0 && paddingTop > 0) {
            int length = LETTERS.length;
            int i = 0;
            while (i < length) {
                textPaint.setColor(i == selectedIndex ? selectedColor : normalColor);
                canvas.drawText(LETTERS[i], measuredWidth, paddingTop, (Paint) textPaint);
                i++;
                paddingTop += this.itemHeight;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float f = fontMetrics.bottom - fontMetrics.top;
        itemHeight = (float) ((getHeight() - getPaddingTop()) - getPaddingBottom()) / ((float) LETTERS.length);
        // Example: a row height of 20, a glyph box (bottom minus top) of 16 and a bottom of 4 give
        // 20 - 2 - 4 = 14. That offset centres the glyph box vertically in its row.
        baselineOffset = itemHeight - ((itemHeight - f) / 2) - fontMetrics.bottom;
    }

    /**
     * Action 0 (down) and 2 (move) report the letter under the finger. Actions 1 and 3 (up,
     * cancel) report an empty string and keep the current highlight. Returning true claims the
     * whole gesture so later move and up events keep arriving.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        String str = "";
        Log.d("jdoe", String.valueOf(motionEvent.getAction()));
        int indexAt;
        switch (motionEvent.getAction()) {
            case 0:
                indexAt = getIndexAt(motionEvent);
                OnCharIndexChangedListener onCharIndexChangedListener = listener;
                if (onCharIndexChangedListener != null)
                    onCharIndexChangedListener.onTouchingLetterChanged(LETTERS[indexAt]);
                break;
            case 1:
            case 3:
                indexAt = -1;
                OnCharIndexChangedListener onCharIndexChangedListener2 = listener;
                if (onCharIndexChangedListener2 != null) onCharIndexChangedListener2.onTouchingLetterChanged(str);
                break;
            case 2:
                indexAt = getIndexAt(motionEvent);
                OnCharIndexChangedListener onCharIndexChangedListener3 = listener;
                if (onCharIndexChangedListener3 != null)
                    onCharIndexChangedListener3.onTouchingLetterChanged(LETTERS[indexAt]);
                break;
            default:
                indexAt = -1;
                break;

        }
        // Only a new, valid row updates the selection, so holding a finger in one row does not
        // repeat onLetterSelected; invalidate redraws the highlight colour.
        if (!(indexAt == selectedIndex || indexAt == -1)) {
            selectedIndex = indexAt;
            invalidate();
            OnCharIndexChangedListener onCharIndexChangedListener4 = listener;
            if (onCharIndexChangedListener4 != null)
                onCharIndexChangedListener4.onLetterSelected(LETTERS[selectedIndex]);
        }
        return true;
    }

    public final void setOnCharIndexChangedListener(OnCharIndexChangedListener onCharIndexChangedListener) {
        this.listener = onCharIndexChangedListener;
    }

    public static final class Companion {

        private Companion() {
        }
    }
}
