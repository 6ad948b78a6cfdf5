/*
 * Turns charge error codes and device status codes into display text by looking up a status string
 * by name prefix and code. When the lookup is null or empty, a default is used instead.
 */
package com.hd.smartCharge.ui.charge;

import android.content.Context;
import android.text.TextUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.util.ResourceLoader;

public class ChargeErrorTexts {
    public static String errorTextForCode(Context context, int code) {
        // Unlike the other lookups, an unknown code here yields an empty string rather than the
        // unknown-error text.
        return lookupText(context, "charge_error_11004", String.valueOf(code), "");
    }

    public static String errorTextForKey(Context context, String errorCode) {
        return lookupText(context, "charge_error", errorCode, context.getString(R.string.unknown_error));
    }

    public static String errorTextWithDefault(Context context, String errorCode, String defaultText) {
        return lookupText(context, "charge_error", errorCode, defaultText);
    }

    private static String lookupText(Context context, String namePrefix, String code, String fallback) {
        String result = ResourceLoader.INSTANCE.getStatusString(context, namePrefix, code);
        if (TextUtils.isEmpty(result)) {
            result = fallback;
        }
        return result;
    }

    public static String deviceStatusText(Context context, int statusCode) {
        return lookupText(context, "charge_device_status", String.valueOf(statusCode), context.getString(R.string.unknown_error));
    }
}
