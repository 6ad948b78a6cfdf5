/*
 * Colours the status bar and switches its icons to dark on stock Android and on two vendor ROMs.
 * On Lollipop and later the window paints the bar directly; on KitKat a StatusBarView is placed
 * over a translucent bar and the content is pushed below it. Dark icons are tried through the MIUI
 * extra flag, then the Meizu window flag, then the Marshmallow light-status-bar flag. The first
 * method that works is remembered in darkModeType for the whole process, so later calls go
 * straight to it. Vendor methods are reached by reflection and report false when the ROM lacks
 * them.
 */
package cn.alrebex.it.common.ui.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.alrebex.it.hdtoolkits.rom.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * 0 means no method found yet; 1 is MIUI, 2 Meizu and 3 the system flag, as set by
     * setLightStatusBar.
     */
    private static int darkModeType=0;

    //推算出假如混合dst  alpha的 色值
    private static int blendColor(int src, int alpha) {
        // Each channel is scaled by 1 - alpha/255 and rounded, darkening toward black; the source
        // alpha is dropped and the result is opaque. Example: src 0xFF8040 with alpha 128 scales
        // by about 0.498, giving red 127, green 64 and blue 32; alpha 0 returns the colour
        // unchanged and 255 gives black.
        int red = (int) (((src >> 16) & 0xFF) * (1 - alpha / 255.0f) + 0.5);//在混合的利用的是dst的alpha
        int green = (int) (((src >> 8) & 0xFF) * (1 - alpha / 255.0f) + 0.5);
        int blue = (int) ((src & 0xFF) * (1 - alpha / 255.0f) + 0.5);
        return Color.argb(255, red, green, blue);
    }

    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        int result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    @TargetApi(23)
    private static int applyDarkModeFlags(Window window, int type) {
        // Copies the fullscreen, immersive and hide-navigation flags already set on the decor view
        // into type, so the setSystemUiVisibility call that follows keeps them instead of clearing
        // them.
        type = addFlagIfSet(window, type, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        type = addFlagIfSet(window, type, View.SYSTEM_UI_FLAG_FULLSCREEN);
        type = addFlagIfSet(window, type, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        type = addFlagIfSet(window, type, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        type = addFlagIfSet(window, type, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        type = addFlagIfSet(window, type, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        return type;
    }

    private static int addFlagIfSet(Window window, int type, int flag) {
        if ((window.getDecorView().getSystemUiVisibility() & flag) == flag) {
            type |= flag;
        }
        return type;
    }

    public static void setStatusBarColor2(Activity activity, int statusColor) {
        setStatusBarColorAlpha(activity,statusColor,0);
    }

    public static void setStatusBarColorAlpha(Activity activity, int statusColor, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Drawing system bar backgrounds must be enabled and translucency cleared, or
            // setStatusBarColor has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(blendColor(statusColor, alpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup container = (ViewGroup) activity.getWindow().getDecorView();
            int count = container.getChildCount();
            // Reusing the StatusBarView added by an earlier call, found as the decor view's last
            // child, avoids stacking one bar per call.
            if (count > 0 && container.getChildAt(count - 1) instanceof StatusBarView) {
                container.getChildAt(count - 1).setBackgroundColor(blendColor(statusColor, alpha));
            } else {
                StatusBarView statusBarView = createStatusBarView(activity, statusColor, alpha);
                container.addView(statusBarView);
            }
            //设置fitsSystemWindows 和clipTopPadding=true
            adjustContentLayout(activity);
        }
    }


    /**
     * 表示支持深色模式
     */
    private static boolean isRomSupportDarkMode() {
        // Any MIUI below Marshmallow counts; otherwise only MIUI V6 to V9 do.
        if (RomUtils.isMiui() && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return RomUtils.isMiuiV6() ||
                RomUtils.isMiuiV7() ||
                RomUtils.isMiuiV8() ||
                RomUtils.isMiuiV9();
    }


    public static boolean setLightStatusBar(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (RomUtils.isLightStatusBarUnsupported()) {
            return false;
        }

        // Once a method has worked it is replayed directly, without probing the others again.
        if (darkModeType != 0) {
            return applyDarkMode(activity,darkModeType);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ( isRomSupportDarkMode() && setMiuiDarkMode(activity.getWindow(), true)) {
                darkModeType = 1;
                return true;
            } else if (setMeizuDarkMode(activity.getWindow(), true)) {
                darkModeType = 2;
                return true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Marshmallow and later the stock flag is the fallback and always counts as
                // success.
                setSystemDarkMode(activity.getWindow(), true);
                darkModeType = 3;
                return true;
            }
        }
        return false;

    }

    private static boolean applyDarkMode(Activity activity,int darkModeType) {
        if(darkModeType==1){
            return setMiuiDarkMode(activity.getWindow(),true);
        }else if(darkModeType==2){
            return setMeizuDarkMode(activity.getWindow(),true);
        }else if(darkModeType==3){
            return setSystemDarkMode(activity.getWindow(),true);
        }
        return false;
    }

    private static void adjustContentLayout(Activity activity) {
        //设置fitsSystemWindows 和clipTopPadding=true
        ViewGroup   parent = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        // Expects the content frame's first child to be a ViewGroup; fitsSystemWindows pads it
        // below the translucent bar.
        ViewGroup childAt = (ViewGroup) parent.getChildAt(0);
        childAt.setFitsSystemWindows(true);
        childAt.setClipToPadding(true);
    }

    private static StatusBarView createStatusBarView(Activity activity, int statusColor, int alpha) {
        StatusBarView statusBarView = new StatusBarView(activity);
        // The strip spans the width and is exactly as tall as the status bar.
        statusBarView.setLayoutParams(
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight
                        (activity)));
        statusBarView.setBackgroundColor(blendColor(statusColor, alpha));

        return statusBarView;
    }


    public static boolean isLightStatusBar(Activity paramActivity) {
        if (paramActivity == null) {
            return false;
        }
        // Clears dark icons with the remembered method; with no method recorded it returns true
        // without changing anything.
        if (darkModeType == 0) {
            return true;
        }
        if (darkModeType == 1) {
            return setMiuiDarkMode(paramActivity.getWindow(), false);
        }
        if (darkModeType == 2) {
            return setMeizuDarkMode(paramActivity.getWindow(), false);
        }
        if (darkModeType == 3) {
            return setSystemDarkMode(paramActivity.getWindow(), false);
        }
        return false;
    }

    private static boolean setMiuiDarkMode(Window window, boolean isDark) {
        if (window == null) {
            return false;
        }
        Class<? extends Window> clazz = window.getClass();
        int darkModeFlag = 0;
        try {
            // Any missing class, field or method throws and ends in false.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlagsMethod = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            // setExtraFlags takes a value and a mask: passing the flag as both sets it, while
            // passing 0 with the flag as mask clears it.
            if (isDark) {
                setExtraFlagsMethod.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
            } else {
                setExtraFlagsMethod.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            return true;
        } catch (Exception e) {
            // 非 MIUI 系统，忽略
        }

        return false;
    }

    private static boolean setMeizuDarkMode(Window window, boolean isDark) {

        if (window == null) {
            return false;
        }

        setSystemDarkMode(window, isDark);

        boolean result = false;
        try {
            // The dark-icon bit is set or cleared in the attributes' meizuFlags field, and
            // setAttributes makes the window apply it.
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (isDark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {
            // 非魅族系统，忽略
        }
        return result;
    }

    //  支持亮色
    @TargetApi(Build.VERSION_CODES.M)
    private static boolean setSystemDarkMode(Window window, boolean isDark) {
        // isDark selects the light-status-bar flag, which draws dark icons; otherwise only
        // LAYOUT_STABLE is set, which removes that flag.
        int vis = isDark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(applyDarkModeFlags(window, vis));

        // On MIUI the vendor flag is also set to match, and the result is true either way.
        if (RomUtils.isMiui()) {
            setMiuiDarkMode(window, isDark);
        }

        return true;
    }

}
