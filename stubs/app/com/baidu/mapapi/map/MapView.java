package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's MapView (the SDK is not served by any registry). Only the
 * switch for custom map styles is called; the stand-in keeps it, having no style to draw.
 */
public class MapView extends FrameLayout {

    private static boolean mapCustomEnabled;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setMapCustomEnable(boolean enable) {
        mapCustomEnabled = enable;
    }
}
