/*
 * Small app-level helpers: this package's name wrapped in AppInfo, whether notifications are
 * enabled, and opening the system package installer for an APK file through the URI that
 * FileUtils.getFileUri builds.
 */
package cn.alrebex.it.hdtoolkits.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import java.io.File;

import cn.alrebex.it.hdtoolkits.file.FileUtils;

/**
 * 应用信息与安装
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * Immutable holder for one package name; its constructor is package-private, so outside code
     * gets instances only through getAppInfo.
     */
    public static class AppInfo {
        private final String packageName;

        AppInfo(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName2() {
            return packageName;
        }
    }

    /**
     * 本应用的信息，context 为空时返回 null
     */
    public static AppInfo getAppInfo(Context context) {
        if (context == null) {
            return null;
        }
        return new AppInfo(context.getPackageName());
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开系统安装器安装 apk，并返回打开安装器的 PendingIntent（供通知点击使用）
     */
    public static PendingIntent installApk(File apkFile, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUtils.getFileUri(context, apkFile), "application/vnd.android.package-archive");
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer open a content URI, and
        // FLAG_ACTIVITY_NEW_TASK allows starting it from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // With request code 0 and FLAG_UPDATE_CURRENT, each call reuses one PendingIntent and
        // updates its data; FLAG_IMMUTABLE exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, 0, intent, flags);
    }
}
