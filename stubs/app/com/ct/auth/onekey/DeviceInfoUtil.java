/*
 * Stand-in for a piece of the carrier one-key-login SDK (com.ct.auth), which cannot be had. It holds
 * only the members OneKeyLoginManager calls. No carrier service is reachable here: every request
 * fails, so one-key login reports itself unavailable and the user signs in with phone and code.
 */
package com.ct.auth.onekey;

import android.content.Context;
import android.os.Build;

public class DeviceInfoUtil {

    public static String getDeviceInfo(Context context) {
        return Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getAppInfo(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return context.getPackageName() + " " + version;
    }
}
