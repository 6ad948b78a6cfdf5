/*
 * Converts dp to pixels with the given metrics, e.g. 16 dp at density 2.0 gives 32 px.
 */
package com.alrebex.ucenter;

import android.util.DisplayMetrics;
import android.util.TypedValue;

class DisplayUtil {

    static float dpToPx(float dp, DisplayMetrics displayMetrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }
}
