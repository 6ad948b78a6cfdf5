package com.alrebex.ucenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers for the SDK's pages, and where the H5 pages come from: from the app's own
 * files (local mode) unless the setting {@value #H5_HOST_PROPERTY} (a Java system property, "host"
 * or "host:port") names a server that serves userCenter.html.
 */
public class StatusBarUtil {

    public static final String H5_HOST_PROPERTY = "ucenter.h5.host";

    /**
     * Translucent status bar over the content.
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Transparent status bar; the content is laid out under it.
     */
    public static void immerse(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setTranslucent(activity);
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Dark status bar text and icons (for light pages) when dark is true, light ones otherwise.
     * Returns false where the system cannot change them (before Android 6).
     */
    public static boolean setStatusBarDarkMode(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * True where the header page must come from the app's own files, as in local mode.
     */
    public static boolean isSpecialDevice() {
        return isLocalMode();
    }

    public static boolean isLocalMode() {
        return TextUtils.isEmpty(getServerHost());
    }

    /**
     * The host (and port) that serves the H5 pages, or null in local mode.
     */
    public static String getServerHost() {
        return System.getProperty(H5_HOST_PROPERTY);
    }
}
