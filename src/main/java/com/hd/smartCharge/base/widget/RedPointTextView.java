/*
 * A text view that can draw a filled dot aligned with its top edge, placed according to where the
 * text ends. Radius, color, initial visibility and a gravity code come from XML attributes;
 * setShowPoint toggles the dot and redraws only when the value changes. onDraw asks getCoordinateX
 * for the dot's left edge. That method measures the text with the shared paint and adjusts the
 * result for a right compound drawable and the gravity code.
 */
package com.hd.smartCharge.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.hd.smartCharge.base.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RedPointTextView extends AppCompatTextView {

    public static final Companion Companion = new Companion(null);
    private boolean showPoint;
    private Paint paint = new Paint();
    private float pointRadius = 3f;
    /**
     * A gravity code read from XML: 1 and 2 select the placements in getCoordinateX, and any other
     * value leaves the dot after the measured text.
     */
    private int gravity;
    private int pointColor;


    public RedPointTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    public RedPointTextView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RedPointTextView(Context context) {
        this(context,null);
    }

    private final void initAttributes(Context context,AttributeSet attrs){

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RedPointTextView);

        float defRadius = pointRadius*getResources().getDisplayMetrics().density;
        int defColor = ContextCompat.getColor(context, R.color.color_red_point);
        int defGravity = 0;

        pointRadius = typedArray != null?typedArray.getDimension(R.styleable.RedPointTextView_text_point_radius,defRadius):defRadius;
        showPoint = typedArray != null?typedArray.getBoolean(R.styleable.RedPointTextView_text_show_point,false):false;
        pointColor = typedArray != null?typedArray.getColor(R.styleable.RedPointTextView_text_point_color,defColor):defColor;
        gravity = typedArray != null?typedArray.getInt(R.styleable.RedPointTextView_text_gravity,defGravity):defGravity;

        if(typedArray != null){
            typedArray.recycle();
        }
    }

    public final void setShowPoint(boolean showPoint) {
        if(this.showPoint == showPoint){
            return;
        }
        this.showPoint = showPoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showPoint){
            paint.setColor(pointColor);
            // Adding the radius to x and using the radius as y puts the dot's left edge at the
            // computed x and its top edge at the view's top.
            canvas.drawCircle(getCoordinateX()+pointRadius,pointRadius ,pointRadius,paint);
        }
    }

    /**
     * 获取小红点X坐标
     */
    private final float getCoordinateX(){
        // The paint needs the view's text size before it measures. The same paint also draws the
        // dot, and the text size has no effect on drawing a circle.
        paint.setTextSize(getTextSize());
        float textWidth =  paint.measureText(getText().toString());
        // Clamps the width so the dot starts no further right than the end padding.
        if(textWidth >= getMeasuredWidth()-getPaddingEnd()){
            textWidth = getMeasuredWidth()-getPaddingEnd();
        }
        float repairWidth = 0;
        if(getCompoundDrawables()[2] != null){
            // Index 2 of getCompoundDrawables is the right drawable. Its width plus the drawable
            // padding is subtracted in both gravity cases.
            repairWidth = getCompoundDrawables()[2].getIntrinsicWidth()+getCompoundDrawablePadding();
        }

        switch (gravity){
            case 1:
                // Example: with width 200, text 80 px and no drawable, (200 + 80 - 0) / 2 = 140,
                // so the dot's left edge sits at x 140.
                textWidth = (getMeasuredWidth()+textWidth-repairWidth)/2;
                break;
            case 2:
                textWidth = getMeasuredWidth()-repairWidth;
                break;
        }

        return textWidth;
    }

    public static final class Companion{
        /**
         * Companion has no members; this constructor ignores the marker and calls the private one.
         */
        public Companion(DefaultConstructorMarker marker){
            this();
        }
        private Companion(){};
    }
}
