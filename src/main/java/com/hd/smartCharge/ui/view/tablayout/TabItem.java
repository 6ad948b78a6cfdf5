package com.hd.smartCharge.ui.view.tablayout;

import android.graphics.drawable.Drawable;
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

}
