/*
 * Detects vendor system builds from a system property and from Build.DISPLAY, to decide whether
 * the status bar can take dark icons. The property is read by reflection on
 * android.os.SystemProperties, and isLightStatusBarUnsupported combines the API level with isMiui
 * and isFlyme.
 */
package cn.alrebex.it.hdtoolkits.rom;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 识别定制系统（MIUI、Flyme）
 */
public final class RomUtils {
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private RomUtils() {
    }

    /**
     * Any reflection failure, an absent class or method included, yields an empty string, which
     * isMiui treats as absent.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    private static String getMiuiVersionName() {
        String name = getSystemProperty(KEY_MIUI_VERSION_NAME);
        return name == null ? "" : name;
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getMiuiVersionName());
    }

    /**
     * These compare the exact property text, so a value such as "V10" matches none of them.
     */
    public static boolean isMiuiV6() {
        return "V6".equals(getMiuiVersionName());
    }

    public static boolean isMiuiV7() {
        return "V7".equals(getMiuiVersionName());
    }

    public static boolean isMiuiV8() {
        return "V8".equals(getMiuiVersionName());
    }

    public static boolean isMiuiV9() {
        return "V9".equals(getMiuiVersionName());
    }

    private static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    /**
     * 无法设置状态栏深色图标：Android 6.0 以下且不是 MIUI、Flyme
     */
    public static boolean isLightStatusBarUnsupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !isMiui() && !isFlyme();
    }
}
