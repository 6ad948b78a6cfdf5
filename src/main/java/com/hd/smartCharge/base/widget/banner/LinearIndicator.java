/*
 * A row of dot views used as a page indicator. setCount rebuilds one child per page, each with a
 * selector background, and setCurrentIndex moves the selected state from the previously selected
 * child to the new one. selectedIndex records which child to clear on the next call. Out-of-range
 * indices do no harm, because getChildAt returns null for them.
 */
package com.hd.smartCharge.base.widget.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hd.smartCharge.base.R;

import java.util.Objects;

public final class LinearIndicator extends LinearLayout {
    private int selectedIndex;

    public LinearIndicator(Context context) {
        this(context, null);
    }

    public LinearIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setCount(final int count) {
        // A zero or negative count leaves the existing dots untouched.
        if(count > 0) {
            this.removeAllViews();
            int i = 0;
            while(i < count) {
                this.addView(this.createDot(i));
                ++i;
            }
            // Matches createDot, which selects only the dot tagged 0.
            this.selectedIndex = 0;
        }
    }

    public final void setCurrentIndex(final int index) {
        final View selectedView = this.getChildAt(this.selectedIndex);
        if(null != selectedView) {
            selectedView.setSelected(false);
        }

        final View currentView = this.getChildAt(index);
        if(null != currentView) {
            currentView.setSelected(true);
        }

        // Stored even when no child exists at that index; the next call then has nothing to clear.
        this.selectedIndex = index;
    }

    private final View createDot(final int position) {
        final View view = new View(this.getContext());
        final LayoutParams params = new LayoutParams(view.getResources().getDimensionPixelSize(R.dimen.default_line_indicator_line_width), view.getResources().getDimensionPixelSize(R.dimen.default_line_indicator_line_height));
        view.setLayoutParams((ViewGroup.LayoutParams)params);
        final Context context = view.getContext();
        // setSelected on the view switches which state of this drawable is drawn.
        final Drawable background = context.getDrawable(R.drawable.bg_indicator_selector);
        view.setBackground(background);
        view.setTag(Integer.valueOf(position));
        //按状态change背景
        view.setSelected(Objects.equals(view.getTag(), Integer.valueOf(0)));
        return view;
    }
}
