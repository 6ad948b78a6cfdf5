/*
 * Draws a vertical, optionally looping column of adapter items around one centre row and turns
 * touch input into a pixel scroll offset. Drags add finger deltas to totalScrollY, clamped at the
 * ends unless looping; flingScroll, the fling entry point, schedules SmoothScrollTask on a
 * background thread; lifting without a fling posts MSG_SETTLED. settle, run on the main looper,
 * rounds the offset to whole rows, folds it into initPosition, zeroes totalScrollY and reports the
 * item. onDetachedFromWindow only cancels a running fling; release also stops the executor thread
 * and drops listeners.
 */
package com.hd.smartCharge.ui.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A vertical wheel of text items. Dragging moves it, a fling keeps it turning (SmoothScrollTask),
 * and when it comes to rest it snaps to the nearest item and tells the pick listener.
 * <p>
 * totalScrollY is the distance scrolled from initPosition, in pixels; the item in the centre is
 * initPosition + round(totalScrollY / itemHeight).
 */
public class WheelView extends View {

    /** message: redraw */
    static final int MSG_INVALIDATE = 1000;
    /** message: scrolling ended, snap and pick */
    static final int MSG_SETTLED = 3000;

    /**
     * With scheduleWithFixedDelay each tick starts this long after the previous one finishes.
     */
    private static final int FLING_TICK_MS = 10;

    /** rows shown (odd) */
    public int showCount = 5;

    /**
     * Row height in pixels, the unit for every row/offset conversion; recomputed whenever
     * itemPadding changes.
     */
    public float itemHeight;

    /**
     * Positive values bring later items toward the centre; reset to 0 whenever initPosition is
     * moved.
     */
    public float totalScrollY;

    /**
     * When true, indexes wrap modulo the item count and drags are not clamped.
     */
    public boolean isLoop;

    /**
     * Index that totalScrollY is measured from; settle and setCurrentItem move it to the chosen
     * item.
     */
    public int initPosition;

    /**
     * Bound to the main looper, so a redraw or settle requested from another thread, such as the
     * fling executor, runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_INVALIDATE) {
                invalidate();
            } else if (msg.what == MSG_SETTLED) {
                settle();
            }
        }
    };

    /**
     * centerPaint draws the centre row and the label, outerPaint the other rows, linePaint the
     * dividers.
     */
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private WheelAdapter adapter;
    private LineConfig lineConfig = new LineConfig();
    private OnItemPickListener onItemPickListener;
    private OnPickScrollListener onPickScrollListener;
    private String label;
    private int itemPadding;
    /**
     * Returned by getCurrentItem; it changes only on settle, setCurrentItem or setAdapter, not
     * during a drag.
     */
    private int selectedIndex;

    private final GestureDetector gestureDetector;
    /**
     * Created on the first fling and reused; future is the fling task currently scheduled on it.
     */
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> future;
    /**
     * Raw screen Y of the previous down or move event, the base for the next drag delta.
     */
    private float lastTouchY;
    /**
     * Scroll state as last reported to the scroll listener.
     */
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 16sp in pixels for this display; both paints share the size, so every row has the same
        // height.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        centerPaint.setTextSize(textSize);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(Color.BLACK);
        outerPaint.setTextSize(textSize);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.GRAY);
        itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        // itemHeight must exist before the first onMeasure and depends on the text size and
        // padding just set.
        measureItemHeight();
    }

    private void measureItemHeight() {
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // For example ascent -15, descent 4 and padding 8 give 19 + 16 = 35 px.
        itemHeight = (fm.descent - fm.ascent) + itemPadding * 2;
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
    }

    public void setUnSelectedTextColor(int color) {
        outerPaint.setColor(color);
    }

    public void setLineConfig(LineConfig config) {
        if (config != null) {
            lineConfig = config;
        }
        invalidate();
    }

    public void setOnItemPickListener(OnItemPickListener listener) {
        onItemPickListener = listener;
    }

    public void setOnPickScrollListener(OnPickScrollListener listener) {
        onPickScrollListener = listener;
    }

    public void setAdapter(WheelAdapter adapter) {
        // A fling or pending settle from the previous items is dropped first, so it cannot pick an
        // index in the new list.
        cancelFuture();
        handler.removeMessages(MSG_SETTLED);
        setScrolling(false);
        this.adapter = adapter;
        totalScrollY = 0;
        initPosition = 0;
        selectedIndex = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Wraps a raw list; null shows an empty wheel.
     */
    public void setItems(List items) {
        setAdapter(new ArrayWheelAdapter(items));
    }

    public void setItemPadding(int padding) {
        // Padding changes the row height and therefore the measured height, hence requestLayout.
        itemPadding = padding;
        measureItemHeight();
        requestLayout();
    }

    public void setCanLoop(boolean canLoop) {
        isLoop = canLoop;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /**
     * Moves the wheel to the item without telling the pick listener.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        cancelFuture();
        // Clamped to the valid range: index 9 on 5 items gives 4, -3 gives 0; the running fling is
        // cancelled first so it cannot move the wheel afterwards.
        initPosition = Math.max(0, Math.min(index, count - 1));
        selectedIndex = initPosition;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedIndex;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /**
     * Keeps turning after a fling, slowing down until it stops.
     */
    public void flingScroll(float velocityY) {
        cancelFuture();
        setScrolling(true);
        // a fling travels about a fifth of its speed in pixels, at most two screens of the wheel
        float max = itemHeight * showCount * 2;
        // Negating the velocity makes an upward fling (negative velocityY) move forward: velocityY
        // -2000 gives 400 px, but with itemHeight 35 and showCount 5 the cap is 350.
        int travel = (int) Math.max(-max, Math.min(max, -velocityY / 5f));
        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }
        // Starts immediately and then repeats every FLING_TICK_MS on the executor's single thread.
        future = executor.scheduleWithFixedDelay(new SmoothScrollTask(this, travel), 0,
                FLING_TICK_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Called before every new fling, touch down, item change and detach, so a new motion replaces
     * a running fling instead of adding to it.
     */
    public void cancelFuture() {
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            future = null;
        }
    }

    public void release() {
        cancelFuture();
        if (executor != null) {
            // executor is nulled so a later fling creates a fresh one.
            executor.shutdownNow();
            executor = null;
        }
        handler.removeCallbacksAndMessages(null);
        onItemPickListener = null;
        onPickScrollListener = null;
    }

    /**
     * Only transitions are reported, 1 on start and 0 on stop, so a stream of move events reports
     * once.
     */
    private void setScrolling(boolean value) {
        if (scrolling != value) {
            scrolling = value;
            if (onPickScrollListener != null) {
                onPickScrollListener.onScrollStateChanged(value ? 1 : 0);
            }
        }
    }

    /**
     * Row offset from initPosition to item index. With looping the double modulo keeps negatives
     * in range: on 10 items, -1 becomes 9 and 12 becomes 2; without looping the result may fall
     * outside 0..count-1 and callers clamp or skip it.
     */
    private int indexAt(int offsetRows) {
        int count = getItemsCount();
        int index = initPosition + offsetRows;
        if (isLoop) {
            index = ((index % count) + count) % count;
        }
        return index;
    }

    /**
     * Snaps to the nearest item and reports it.
     */
    private void settle() {
        int count = getItemsCount();
        // With no items or no row height there is nothing to pick; only the scrolling state is
        // cleared.
        if (count == 0 || itemHeight <= 0) {
            setScrolling(false);
            return;
        }
        // Rounds to the nearest row: with itemHeight 35, an offset of 52 px gives 1 row and 53 px
        // gives 2.
        int rows = Math.round(totalScrollY / itemHeight);
        int index = indexAt(rows);
        // Only drags and taps are clamped in this class, so the index is clamped again here.
        if (!isLoop) {
            index = Math.max(0, Math.min(index, count - 1));
        }
        // The offset is folded into initPosition, so later scrolling is measured from the picked
        // item.
        initPosition = index;
        totalScrollY = 0;
        selectedIndex = index;
        invalidate();
        // The scroll listener hears the stop before the pick listener hears the item.
        setScrolling(false);
        if (onItemPickListener != null) {
            onItemPickListener.onItemPicked(index, adapter.getItem(index));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the event is not consumed and goes to other views.
        if (getItemsCount() == 0) {
            return false;
        }
        // On up or cancel, a true result here skips the settle below, leaving the motion to the
        // fling path.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops any fling and keeps scrolling parents from taking the gesture
                // until it ends.
                cancelFuture();
                lastTouchY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up gives a positive delta, bringing later items to the centre.
                float dy = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                if (dy != 0) {
                    setScrolling(true);
                }
                totalScrollY += dy;
                if (!isLoop) {
                    // Keeps the centre between the first and last item: initPosition 2 on 5 items
                    // of 35 px limits totalScrollY to -70..70.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                break;
            default:
                // Reached on up, cancel and any other action.
                if (!flung) {
                    // a tap on a row above or below the centre turns the wheel to it
                    if (!scrolling && event.getAction() == MotionEvent.ACTION_UP) {
                        // Tap distance from the centre in rows: with height 175 and itemHeight 35,
                        // a tap at y 160 is 72.5 px below, which rounds to 2 rows.
                        float fromCenter = event.getY() - getHeight() / 2f;
                        int rows = Math.round(fromCenter / itemHeight);
                        totalScrollY += rows * itemHeight;
                        if (!isLoop) {
                            float top = -initPosition * itemHeight;
                            float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                            totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                        }
                    }
                    // Posted rather than called, so the settle runs on the main looper after this
                    // event returns.
                    handler.sendEmptyMessage(MSG_SETTLED);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event is consumed while there are items, so this view keeps getting the rest of
        // its gesture.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred height is showCount rows, e.g. 5 × 35 = 175 px, then fitted to the parent's
        // constraint.
        int height = (int) (itemHeight * showCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // floor rather than round keeps shift in 0..itemHeight: an offset of -10 px with height 35
        // gives baseRows -1 and shift 25.
        int baseRows = (int) Math.floor(totalScrollY / itemHeight);
        float shift = totalScrollY - baseRows * itemHeight;
        // One row beyond each half of the window is drawn so partly scrolled rows at the edges
        // appear: showCount 5 draws rows -3..3.
        int half = showCount / 2 + 1;
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        // Shifts the baseline so the text's vertical middle sits on y.
        float textOffset = -(fm.ascent + fm.descent) / 2f;
        for (int row = -half; row <= half; row++) {
            int index = indexAt(baseRows + row);
            // Without looping, rows past either end are left blank.
            if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + row * itemHeight - shift;
            // Rows are a full itemHeight apart, so at most one falls within half a row of the
            // centre line.
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            Object item = adapter.getItem(index);
            String text = item == null ? "" : item.toString();
            canvas.drawText(text, centerX, y + textOffset, center ? centerPaint : outerPaint);
            if (center && label != null) {
                // The label sits left-aligned just right of the centred text; the alignment is
                // restored because the same paint draws every centre row.
                float w = centerPaint.measureText(text);
                Paint.Align align = centerPaint.getTextAlign();
                centerPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, centerX + w / 2f + itemPadding / 2f, y + textOffset, centerPaint);
                centerPaint.setTextAlign(align);
            }
        }
        if (lineConfig.isShown()) {
            linePaint.setColor(lineConfig.getColor());
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawLine(0, top, getWidth(), top, linePaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the fling is stopped; the executor thread remains until release.
        cancelFuture();
    }
}
