/*
 * Draws a one-day step chart of charge prices. Each rule becomes a horizontal line from its start
 * time to its end time, with a faded fill below it. The line's height is scaled against the larger
 * of the limit price and the padded maximum price. setRules, called directly or through
 * setLimitPrice, stamps missing timestamps, raises maxPrice, adds the rules and posts a redraw.
 * onDraw paints in this order: the time axis, the rule line, the current-stage marker, the dashed
 * limit line and finally the touch selection. Touches store the finger's x in touchX, and
 * drawSelection matches it against segment spans cached on the first rule draw, then reports a
 * time range and price to the listener.
 */
package com.hd.smartCharge.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;

import cn.alrebex.it.hdtoolkits.display.DisplayUtils;
import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChargeRuleChart extends View {
    private ViewGroup parentView;
    private List<ChargeRulesBean> rules;
    private ChargeRulesBean currentRule;
    /**
     * Upper reference price. Null hides the dashed line and makes the y scale use maxPrice alone;
     * it is 1.5 until setLimitPrice replaces it.
     */
    private Float limitPrice;
    private final String[] timeLabels;
    private OnPriceSelectListener listener;
    /**
     * Largest rule price seen by setRules plus a quarter of itself as headroom, or 4 while it is
     * still zero. No shown code resets it, so later calls can only raise it.
     */
    private float maxPrice;
    /**
     * Every "HH:mm" string is parsed onto this date, so baseTimestamp and the rule timestamps fall
     * on the same day and their difference is a fraction of one day.
     */
    private final String todayString;
    private final long baseTimestamp;
    private final Paint linePaint;
    private final Paint currentPaint;
    private final Paint gridPaint;
    private final Paint textPaint;
    private final Paint selectPaint;
    private int gridColor, textColor, limitTextColor, lineColor, limitColor, selectColor,
            horizontalPadding, strokeWidth, textSize, limitTextSize, labelOffset;
    private final Path path;
    /**
     * Finger x in view coordinates while a touch is down or moving. It is null after the finger
     * lifts or the touch is cancelled, and then drawSelection reports the current rule.
     */
    private Float touchX;
    /**
     * Maps each rule's horizontal pixel span to its level, price and time strings. It is filled
     * only by a draw that finds it empty, so the spans keep the width and rules of that draw.
     */
    private final ArrayMap<Bounds, Segment> segmentMap;
    private Drawable fadeDrawable;

    public ChargeRuleChart(Context context, AttributeSet attr) {
        super(context, attr);

        rules = new ArrayList<>();
        limitPrice = 1.5F;
        timeLabels = new String[]{"00:00", "04:00", "08:00", "12:00", "16:00", "20:00", "24:00"};
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        gridColor = Color.parseColor("#D0D0D0");
        textColor = Color.parseColor("#081530");
        limitTextColor = Color.parseColor("#8C939F");
        lineColor = Color.parseColor("#13E4E8");
        limitColor = Color.parseColor("#FFC422");
        selectColor = Color.parseColor("#13E4E8");
        horizontalPadding = DisplayUtils.dpToPx(18.0F);
        strokeWidth = DisplayUtils.dpToPx(1.0F);
        textSize = DisplayUtils.dpToPx(10.0F);
        limitTextSize = DisplayUtils.dpToPx(12.0F);
        labelOffset = DisplayUtils.dpToPx(7.0F);
        path = new Path();
        segmentMap = new ArrayMap<>();

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        currentPaint.setColor(limitColor);
        selectPaint.setColor(selectColor);
        gridPaint.setStyle(Paint.Style.STROKE);

        fadeDrawable = ContextCompat.getDrawable(context, R.drawable.shape_rule_chart_fade);

        // todayString has to be assigned before parseTime runs, because parseTime prepends it.
        String todayString = TimeUtils.formatNow("yyyy-MM-dd");
        this.todayString = todayString;
        baseTimestamp = parseTime("00:00");
    }

    /**
     * Returns 0 price at the chart bottom and the divisor price at the top, where the divisor is
     * limitPrice if it is set and larger, otherwise maxPrice. Example: chart height 200, limit
     * 1.5, maxPrice 1.25 and price 0.75 give 200 × (1 − 0.75/1.5) = 100.
     */
    private float priceToY(float price) {
        return getChartHeight() * (1 - price / (limitPrice == null ? maxPrice : limitPrice > maxPrice ? limitPrice : maxPrice));
    }

    /**
     * Spreads the offset from today's midnight, as a fraction of one day, across the width minus
     * both horizontal paddings; callers translate the canvas by horizontalPadding first. Example:
     * width 400 and padding 18 leave 364 px, so 12:00 maps to 182 plus the top padding term.
     */
    private float timeToX(long timestamp) {
        return ((getWidth() - horizontalPadding * 2) * ((timestamp - baseTimestamp) * 1f / DateUtils.DAY_IN_MILLIS)) + getPaddingTop();
    }

    /**
     * Uses the discounted unit price when the discount flag is positive, otherwise the normal unit
     * price. A null rule counts as 0, which is what the listener gets when no current rule exists.
     */
    private float getPrice(@Nullable ChargeRulesBean item) {
        return item == null ? 0f : item.getDiscountFlag() > 0 ? item.getDiscountUnitPrice() : item.getUnitPrice();
    }

    private long parseTime(String time) {
        return TimeUtils.parseMillis(todayString + " " + time, DateFormats.dateTimeMin);
    }

    /**
     * Draws a solid baseline at the bottom of the chart area, then the seven time labels in the
     * band reserved below it.
     */
    private void drawGrid(Canvas canvas) {
        if (canvas != null) {
            canvas.save();
        }

        float chartBottom = getChartHeight();

        // drawLimitLine leaves a dash effect and its own color on the shared gridPaint, so both
        // are reset here for the solid baseline.
        gridPaint.setPathEffect(null);
        gridPaint.setColor(gridColor);
        if (canvas != null) {
            canvas.drawLine(0, chartBottom, getWidth(), chartBottom, gridPaint);
        }

        if (canvas != null) {
            canvas.translate(horizontalPadding, 0);
        }
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        for (String label : timeLabels) {
            float x = timeToX(parseTime(label));
            Rect textBound = new Rect();
            textPaint.getTextBounds(label, 0, label.length(), textBound);
            if (canvas != null) {
                // Each label is centred on its tick, and its baseline is placed half the text
                // height above the bottom padding.
                canvas.drawText(label, x - textBound.width() / 2f, getHeight() - getPaddingBottom() - textBound.height() / 2f, textPaint);
            }
        }
        if (canvas != null) {
            canvas.restore();
        }
    }

    /**
     * Extends the shared path by one rule. The first rule opens it with moveTo; later rules lineTo
     * their start, so adjacent price levels join with vertical steps. A line then runs to the
     * rule's end at the same height. When noBounds is true, the rule's span is also recorded for
     * hit testing.
     */
    private void drawRule(Canvas canvas, ChargeRulesBean item, int index, Path path, boolean noBounds) {
        if (canvas == null) {
            return;
        }

        float x1 = timeToX(item.getStartTimestamp());
        float x2 = timeToX(item.getEndTimestamp());
        float price = getPrice(item);
        float y = priceToY(price);

        if (noBounds) {
            Bounds bounds = new Bounds();
            bounds.setStart(x1);
            bounds.setEnd(x2);

            Segment segment = new Segment();
            segment.setY(y);
            // Segment.x holds the rule's price, not a coordinate; drawSelection passes it on to
            // the listener.
            segment.setX(price);
            segment.setStartTime(item.getStartTime());
            segment.setEndTime(item.getEndTime());
            segmentMap.put(bounds, segment);
        }

        if (fadeDrawable != null) {
            // The fade fill covers the area under this rule, from its line down to the chart
            // bottom.
            fadeDrawable.setBounds((int) x1, (int) y, (int) x2, getChartHeight());
        }
        if (fadeDrawable != null) {
            fadeDrawable.draw(canvas);
        }

        if (index == 0) {
            path.moveTo(x1, y);
        } else {
            path.lineTo(x1, y);
        }

        path.lineTo(x2, y);
    }

    private void drawRules(Canvas canvas) {
        if (canvas != null) {
            canvas.save();
        }

        if (canvas != null) {
            canvas.translate(horizontalPadding, 0);
        }

        path.reset();
        // Decided once per pass, so a pass records either every rule or none.
        final boolean noBounds = segmentMap.isEmpty();
        for (int i = 0, len = rules.size(); i < len; i++) {
            drawRule(canvas, rules.get(i), i, path, noBounds);
        }
        if (canvas != null) {
            canvas.drawPath(path, linePaint);
        }
        if (canvas != null) {
            canvas.restore();
        }
    }

    /**
     * Marks the present moment: a vertical line from just above the current rule's level down to
     * the chart bottom, plus a dot at that level. Nothing is drawn unless setRules found a rule
     * flagged as the current stage.
     */
    private void drawCurrentMarker(Canvas canvas) {
        if (currentRule != null) {
            float x = timeToX(System.currentTimeMillis());
            float y = priceToY(getPrice(currentRule));

            if (canvas != null) {
                canvas.save();
            }
            if (canvas != null) {
                canvas.translate(horizontalPadding, 0);
            }
            if (canvas != null) {
                canvas.drawLine(x, y - 10, x, getChartHeight(), currentPaint);
            }
            if (canvas != null) {
                canvas.drawCircle(x, y, 5, currentPaint);
            }
            if (canvas != null) {
                canvas.restore();
            }
        }
    }

    /**
     * Runs on every draw and notifies the listener each time there is one. With no touch, or a
     * touch outside every recorded span, it reports the current rule's range, using "0:00" for
     * missing ends, and its price. Otherwise it draws a marker at the touched x on the matching
     * segment's level and reports that segment.
     */
    private void drawSelection(Canvas canvas) {
        if (touchX == null) {
            if (listener != null) {
                listener.onSelect((currentRule == null || currentRule.getStartTime() == null ? "0:00" : currentRule.getStartTime()) + '-' +
                        (currentRule == null || currentRule.getEndTime() == null ? "0:00" : currentRule.getEndTime()), getPrice(currentRule));
            }
        } else {
            // The bounds were recorded after the padding translate, so the touch is shifted the
            // same way.
            float x = touchX == null ? 0F : touchX - horizontalPadding;
            Segment segment = null;

            // Adjacent spans share their boundary pixel, so at an exact joint the entry the map
            // iterates first wins.
            for (final Map.Entry<Bounds, Segment> entry : segmentMap.entrySet()) {
                Bounds bounds = entry.getKey();
                if (x >= bounds.getStart() && x <= bounds.getEnd()) {
                    segment = entry.getValue();
                    break;
                }
            }

            if (segment == null) {
                if (listener != null) {
                    listener.onSelect((currentRule == null || currentRule.getStartTime() == null ? "0:00" : currentRule.getStartTime()) + '-' +
                            (currentRule == null || currentRule.getEndTime() == null ? "0:00" : currentRule.getEndTime()),
                            getPrice(currentRule));
                }
                return;
            }

            final float y = segment.getY();
            if (canvas != null) {
                canvas.save();
            }
            if (canvas != null) {
                canvas.translate(horizontalPadding, 0);
            }
            if (canvas != null) {
                canvas.drawLine(x, y - 10, x, getChartHeight(), selectPaint);
            }
            if (canvas != null) {
                canvas.drawCircle(x, y, 5, selectPaint);
            }
            if (canvas != null) {
                canvas.restore();
            }

            if (listener != null) {
                listener.onSelect(segment.getStartTime() + "-" + segment.getEndTime(), segment.getX());
            }
        }
    }

    /**
     * The y is clamped to at least the caption size plus its offset, so the caption above the line
     * stays inside the view. A limit above maxPrice is pinned to that top position.
     */
    private void drawLimitLine(Canvas canvas) {
        if (limitPrice == null || limitPrice < 0) {
            return;
        }
        if (canvas != null) {
            canvas.save();
        }
        // Changes gridPaint's dash effect and color; drawGrid resets both on the next frame.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{8, 4}, 0));
        gridPaint.setColor(limitColor);

        float y = limitPrice > maxPrice ? limitTextSize + labelOffset : priceToY(limitPrice);
        if (y <= limitTextSize + labelOffset) {
            y = limitTextSize + labelOffset;
        }
        gridPaint.setStrokeWidth(strokeWidth);
        if (canvas != null) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }

        textPaint.setColor(limitTextColor);
        textPaint.setTextSize(limitTextSize);
        if (canvas != null) {
            canvas.drawText(getContext().getString(R.string.charge_rule_consult_mark), 0, y - labelOffset, textPaint);
        }
        if (canvas != null) {
            canvas.restore();
        }
    }

    /**
     * Height left for the price area after vertical padding and the band reserved for the time
     * labels.
     */
    private int getChartHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom() - textSize - labelOffset;
    }

    /**
     * The limit is stored before setRules so the redraw that setRules posts already uses the new
     * scale.
     */
    public final void setLimitPrice(Float limitPrice, List<? extends ChargeRulesBean> list) {
        this.limitPrice = limitPrice;

        setRules(list);
    }

    public final OnPriceSelectListener getListener() {
        return listener;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // The call order sets the layering, with the selection marker painted last so it sits
        // above the line and the limit line.
        drawGrid(canvas);
        drawRules(canvas);
        drawCurrentMarker(canvas);
        drawLimitLine(canvas);
        drawSelection(canvas);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are reported plus padding on each axis, whatever the spec mode.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(widthSize + getPaddingLeft() + getPaddingRight(),
                heightSize + getPaddingTop() + getPaddingBottom());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Touches are handled only after setParentView has been called. The parent is then stopped
        // from intercepting so drags stay with the chart, and every action that changes touchX
        // triggers a redraw so the selection follows the finger.
        if (parentView == null) {
            return super.onTouchEvent(event);
        }
        if (event != null) {
            if (parentView != null) {
                parentView.requestDisallowInterceptTouchEvent(true);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchX = event.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    touchX = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touchX = null;
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                default:
                    return true;
            }
            invalidate();
        }
        return true;
    }

    public final void setListener(final OnPriceSelectListener listener) {
        this.listener = listener;
    }

    public final void setParentView(@NonNull final ViewGroup parent) {
        parentView = parent;
    }

    /**
     * The list must not be null; an empty list changes nothing. A rule's end timestamp is set one
     * minute past its end time, so an end of "23:59" reaches 24:00 and meets the next start. The
     * last rule flagged as the current stage becomes currentRule.
     */
    public final void setRules(final List<? extends ChargeRulesBean> list) {
        if (!list.isEmpty()) {
            for (ChargeRulesBean it : list) {
                if (it.getStartTimestamp() == 0) {
                    String startTime = it.getStartTime();
                    it.setStartTimestamp(parseTime(startTime));
                }

                if (it.getEndTimestamp() == 0) {
                    String endTime = it.getEndTime();
                    it.setEndTimestamp(parseTime(endTime) + 60 * 1000);
                }

                if (it.isCurStage()) {
                    currentRule = it;
                }

                float price = getPrice(it);
                if (price > maxPrice) {
                    maxPrice = price;
                }
            }

            // Adds 25% headroom, so a top price of 1.2 becomes 1.5. A zero maximum becomes 4
            // instead, so priceToY never divides by zero when no limit is set.
            maxPrice += maxPrice > 0 ? maxPrice / 4 : 4;

            // The rules are added after those already held.
            rules.addAll(list);
            postInvalidate();
        }
    }

    /**
     * Pixel span of one rule, measured after the horizontal padding translate. It has no equals or
     * hashCode, so each instance is a distinct map key.
     */
    private final class Bounds {
        private float start, end;

        public final float getStart() {
            return start;
        }

        public final void setStart(float start) {
            this.start = start;
        }

        public final float getEnd() {
            return end;
        }

        public final void setEnd(float end) {
            this.end = end;
        }
    }

    /**
     * Hit-test record for one span: y is the drawn level, x is the rule's price, and the time
     * strings are shown to the listener.
     */
    private final class Segment {
        private float y, x;
        private @NonNull
        String startTime = "", endTime = "";

        public final float getY() {
            return y;
        }

        public final void setY(float y) {
            this.y = y;
        }

        public final void setStartTime(@NonNull final String startTime) {
            this.startTime = startTime;
        }

        public final float getX() {
            return x;
        }

        public final void setX(float x) {
            this.x = x;
        }

        public final void setEndTime(@NonNull final String endTime) {
            this.endTime = endTime;
        }

        public final String getStartTime() {
            return startTime;
        }

        public final String getEndTime() {
            return endTime;
        }
    }

    /**
     * Receives a "start-end" time string and a price on each draw that reaches drawSelection.
     */
    public interface OnPriceSelectListener {
        void onSelect(String timeString, float price);
    }
}
