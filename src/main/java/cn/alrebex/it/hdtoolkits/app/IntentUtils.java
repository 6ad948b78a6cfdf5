/*
 * Builds the intent that opens this app's notification settings page.
 */
package cn.alrebex.it.hdtoolkits.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 常用的系统 Intent
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /**
     * 本应用的通知设置页
     */
    public static Intent notificationSettingIntent(Context context) {
        Intent intent;
        // API 26 has a dedicated notification settings action keyed by package name; older
        // versions fall back to the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        return intent;
    }
}
