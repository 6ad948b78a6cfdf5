/*
 * Compound row view that inflates a fixed item layout into itself. The constructor reads the
 * title, value, divider, icon and red-dot options from XML attributes, and onFinishInflate applies
 * them to the child views. The child views are looked up only in onFinishInflate, so the setters
 * work only after the view has finished inflating from XML. The red dot starts hidden and is
 * switched later through setRedDotVisibility.
 */
package cn.alrebex.it.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrebex.baseui.R;

/**
 * 通用子项布局控件
 */
public class CommonItemView extends RelativeLayout {

    /**
     * Attribute values are captured once at construction. The defaults are divider shown, left
     * icon hidden and both right icons shown; an icon resource of -1 means none.
     */
    private final String descText;
    private final String valueText;
    private final boolean lineShow;
    private final boolean leftIconShow;
    private final boolean rightIconShow;
    private final int leftIconRes;
    private final int rightIconRes;
    private final boolean valueRightIconShow;

    private TextView titleView;
    private TextView valueView;
    private ImageView iconView;
    private View redDotView;


    public CommonItemView(Context context) {
        this(context, null);
    }

    public CommonItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_common_line_text_layout, this);
        // With null attrs, as from the one-argument constructor, every read below returns its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonItemView);
        descText = typedArray.getString(R.styleable.CommonItemView_textDes);
        valueText = typedArray.getString(R.styleable.CommonItemView_textValue);
        lineShow = typedArray.getBoolean(R.styleable.CommonItemView_isLineShow, true);
        leftIconShow = typedArray.getBoolean(R.styleable.CommonItemView_isLeftIconShow, false);
        rightIconShow = typedArray.getBoolean(R.styleable.CommonItemView_showTextRightIcon, true);
        leftIconRes = typedArray.getResourceId(R.styleable.CommonItemView_LeftIcon, -1);
        rightIconRes = typedArray.getResourceId(R.styleable.CommonItemView_text_right_src, -1);
        valueRightIconShow = typedArray.getBoolean(R.styleable.CommonItemView_showValRightIcon, true);
        typedArray.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tv_des);
        valueView = (TextView) findViewById(R.id.tv_value);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        redDotView = findViewById(R.id.v_red_dot);
        titleView.setText(descText);
        valueView.setText(valueText);
        findViewById(R.id.v_common_item_line).setVisibility(lineShow ? VISIBLE : GONE);
        setRedDotVisibility(false);
        // The title's drawables are cleared first and rightIconRes is applied afterwards, so an
        // explicit right icon replaces them even when showTextRightIcon is false.
        if (!rightIconShow) {
            titleView.setCompoundDrawables(null, null, null, null);
        }
        if (leftIconRes != -1) {
            iconView.setImageDrawable(getResources().getDrawable(leftIconRes));
        }

        if (rightIconRes != -1) {
            Drawable drawable = getResources().getDrawable(rightIconRes);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, drawable, null);
        }

        if (leftIconShow) {
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
        if (!valueRightIconShow) {
            valueView.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 设置红点
     */
    public void setRedDotVisibility(boolean isVisiable) {
        redDotView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }

    public void setContentText(String text) {
        valueView.setText(text);
    }

    public void setContentTextRes(int textRes) {
        valueView.setText(textRes);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the resources.
     */
    public void setTextValueColor(int color) {
        valueView.setTextColor(getResources().getColor(color));
    }

}
