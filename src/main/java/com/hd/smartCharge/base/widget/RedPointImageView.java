/*
 * An image view that can draw a filled dot at the top-right corner of its drawable. Radius, color
 * and initial visibility come from XML attributes, with fallbacks when they are not set.
 * setShowPoint toggles the dot and redraws only when the value changes.
 */
package com.hd.smartCharge.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.hd.smartCharge.base.R;

public final class RedPointImageView extends AppCompatImageView {

    private boolean showPoint;
    private Paint paint = new Paint();
    /**
     * Holds 3 dp until initAttributes runs; after that it holds the radius in pixels.
     */
    private float pointRadius = 3f;
    private int pointColor;

    public RedPointImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context,attrs);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public RedPointImageView(Context context) {
        this(context,null);
    }

    private final void initAttributes(Context context,AttributeSet attrs){

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RedPointImageView);

        // Converts the 3 dp default to pixels; for example, density 2 gives 6 px.
        float defRadius = pointRadius*getResources().getDisplayMetrics().density;
        int defColor = ContextCompat.getColor(context, R.color.color_red_point);

        pointRadius = typedArray != null?typedArray.getDimension(R.styleable.RedPointImageView_image_point_radius,defRadius):defRadius;
        showPoint = typedArray != null?typedArray.getBoolean(R.styleable.RedPointImageView_image_show_point,false):false;
        pointColor = typedArray != null?typedArray.getColor(R.styleable.RedPointImageView_image_point_color,defColor):defColor;

        if(typedArray != null){
            typedArray.recycle();
        }
    }

    public final void setShowPoint(boolean showPoint) {
        if(this.showPoint == showPoint){
            // An unchanged value returns early, which avoids a needless redraw.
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
            // These coordinates are the right and top edges of a drawable centred in the view. For
            // example, a 100x100 view with a 40x40 drawable puts the dot's centre at (70, 30).
            float coorX = (getMeasuredWidth()+getDrawable().getIntrinsicWidth())/2f;
            float coorY = (getMeasuredHeight()- getDrawable().getIntrinsicHeight())/2f;
            canvas.drawCircle(coorX,coorY ,pointRadius, paint);
        }
    }
}
