/*
 * Reads screen size and pixel density from the application context, which is captured once at
 * class load, and converts dp values to whole pixels.
 */
package cn.alrebex.it.hdtoolkits.display;

import android.content.Context;

import cn.alrebex.it.hdtoolkits.app.ContextHolder;

public class DisplayUtils {
    private static final Context appContext = ContextHolder.getContext();

    public static int getScreenWidth() {
        return appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return appContext.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * convert dip to px
     */
    public static int dpToPx(float dp) {
        try {
            final float scale = appContext.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
            // density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
            return (int)(dp * scale + 0.5f);
        }  catch (Exception e) {

        }
        // Reached only when reading the density throws, for example when the context captured at
        // class load is null.
        return -1;
    }
}
