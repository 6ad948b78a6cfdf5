package cn.jpush.android.data;

/**
 * Stand-in for the JPush SDK's JPushLocalNotification (the SDK is not served by any registry): a
 * local notification, known by its id.
 */
public class JPushLocalNotification {

    private static long lastId;

    private final long notificationId;

    public JPushLocalNotification() {
        synchronized (JPushLocalNotification.class) {
            lastId = Math.max(lastId + 1, System.currentTimeMillis());
            notificationId = lastId;
        }
    }

    public long getNotificationId() {
        return notificationId;
    }
}
