package com.hd.smartCharge.ui.view.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A special widget to be used in TabLayout for adding one Tab.
 */
public final class TabItem extends View {
    /**
     * The text to display on the tab.
     */
    CharSequence text;
    /**
     * A drawable to display on the tab.
     */
    Drawable icon;

    /**
     * A resource id of a layout to be used as a custom view on the tab.
     */
    int customLayoutId;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.icon, android.R.attr.layout, android.R.attr.text});
        icon = a.getDrawable(0);
        customLayoutId = a.getResourceId(1, 0);
        text = a.getText(2);
        a.recycle();
    }

}
