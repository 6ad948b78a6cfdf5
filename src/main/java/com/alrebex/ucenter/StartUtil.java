/*
 * Builds and fires intents for other apps and for the SDK's web page. Each start goes through
 * addTaskFlag, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. The boolean
 * starters return false instead of throwing when nothing can take the intent, while
 * openWebViewPage lets such a failure reach its caller.
 */
package com.alrebex.ucenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * Starts other apps and pages: by scheme, by package, by component, and the SDK's web page.
 */
class StartUtil {

    /**
     * Android throws when an activity is started from a non-Activity context without a new task.
     */
    private static void addTaskFlag(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    private static Intent schemeIntent(String scheme) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * Whether an installed activity answers the scheme.
     */
    static boolean canHandleScheme(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        // It queries the same intent that startActivityWithScheme sends, so true means a start by
        // scheme would find a target.
        return !context.getPackageManager().queryIntentActivities(schemeIntent(scheme), 0).isEmpty();
    }

    static boolean startActivityWithScheme(Context context, String scheme) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        Intent intent = schemeIntent(scheme);
        addTaskFlag(context, intent);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            HDLog.logError("StartUtil", "no activity for " + scheme);
            return false;
        }
    }

    /**
     * The page reads its URL from the "key_h5_url" extra.
     */
    static void openWebViewPage(Context context, String url) {
        Intent intent = new Intent(context, WebViewPage.class);
        intent.putExtra("key_h5_url", url);
        addTaskFlag(context, intent);
        context.startActivity(intent);
    }

    /**
     * Launches the package's start activity with the extras.
     */
    static boolean startAppWithExtras(Context context, String packageName, Map<String, String> extras) {
        PackageManager pm = context.getPackageManager();
        // Null when the package is not installed or has no launch activity; then nothing is
        // started.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        addTaskFlag(context, intent);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The target reads the code from the "auth_code" extra; the SecurityException case covers a
     * component this app may not start.
     */
    static boolean startActivityByComponent(Context context, String packageName, String className, String authCode) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.putExtra("auth_code", authCode);
        addTaskFlag(context, intent);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
