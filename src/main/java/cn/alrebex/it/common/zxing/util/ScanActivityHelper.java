/*
 * Adds FLAG_KEEP_SCREEN_ON to the activity's window so the screen stays on while that window is
 * visible; the flag stays until it is cleared.
 */
package cn.alrebex.it.common.zxing.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 扫码页面帮助类
 */
public final class ScanActivityHelper {

    private ScanActivityHelper() {
    }

    /**
     * 扫码期间保持屏幕常亮
     */
    public static void init(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
