package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the JPush SDK's JPushInterface (the SDK is not served by any registry; there is no
 * push server here). deliver() is the stand-in's own entry for the start command and tests: it
 * broadcasts, to this app only, the intent the SDK would broadcast for a push, with the payload
 * under the SDK's extra key "cn.jpush.android.EXTRA". A delivered notification counts as shown
 * until it is cleared; the alias is kept.
 */
public class JPushInterface {

    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";

    private static final Set<Long> shownNotifications = new LinkedHashSet<>();
    private static long lastNotificationId;
    private static String alias;

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        synchronized (shownNotifications) {
            shownNotifications.remove(notificationId);
        }
    }

    public static void clearAllNotifications(Context context) {
        synchronized (shownNotifications) {
            shownNotifications.clear();
        }
    }

    /**
     * Sends one push to this app: action is one of the SDK's broadcast actions
     * (cn.jpush.android.intent.REGISTRATION, MESSAGE_RECEIVED, NOTIFICATION_RECEIVED,
     * NOTIFICATION_OPENED), extra the JSON payload.
     */
    public static void deliver(Context context, String action, String extra) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_EXTRA, extra);
        if (ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            synchronized (shownNotifications) {
                long id = ++lastNotificationId;
                shownNotifications.add(id);
                extras.putInt(EXTRA_NOTIFICATION_ID, (int) id);
            }
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
