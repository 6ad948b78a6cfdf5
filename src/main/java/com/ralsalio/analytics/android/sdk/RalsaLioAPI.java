/*
 * Records analytics events in a process-wide singleton: track copies each event into an in-memory
 * list, stamped with name, time, project, app id, package and the current anonymous id, and flush
 * empties the list when it reaches the batch size or on logout. The instance's options decide
 * everything: with null options, as when sharedInstance() runs before the configured overload,
 * track and flush do nothing. The configured overload replaces such an instance, but a reference
 * taken earlier still points to the old one. The methods that touch the event list are
 * synchronized on the instance.
 */
package com.ralsalio.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 统计 SDK 入口。
 * <p>
 * Stand-in for the analytics server: events are recorded in memory (and written to the log when
 * logging is on). Reporting is a plain stand-in: a full batch is only logged and dropped, nothing
 * leaves the device.
 */
public class RalsaLioAPI {
    private static final String TAG = "RalsaLio.API";
    private static final int DEFAULT_FLUSH_BULK_SIZE = 100;

    private static RalsaLioAPI instance;

    private final Context context;
    private final AbstractEDAConfigOptions options;
    private final List<Map<String, Object>> events = new ArrayList<>();
    private String anonymousId;
    private boolean fragmentViewScreenEnabled = false;

    private RalsaLioAPI(Context context, AbstractEDAConfigOptions options) {
        this.context = context == null ? null : context.getApplicationContext();
        this.options = options;
        // The id comes from the options when they carry one, otherwise a random UUID; logout
        // always replaces it with a fresh random UUID.
        this.anonymousId = options != null && options.mAnonymousId != null ? options.mAnonymousId : UUID.randomUUID().toString();
    }

    public static synchronized RalsaLioAPI sharedInstance(Context context, EDAConfigOptions options) {
        // Builds a new instance only when none exists or the existing one has no options; after
        // that, later calls return it and their arguments are ignored.
        if (instance == null || instance.options == null) {
            instance = new RalsaLioAPI(context, options);
        }
        return instance;
    }

    /**
     * 初始化之前取得的实例不记录事件
     */
    public static synchronized RalsaLioAPI sharedInstance() {
        if (instance == null) {
            instance = new RalsaLioAPI(null, null);
        }
        return instance;
    }

    /**
     * 开启页面浏览事件（包含 Fragment 的页面浏览事件）
     */
    public void trackFragmentAppViewScreen() {
        fragmentViewScreenEnabled = true;
    }

    boolean isTrackFragmentAppViewScreenEnabled() {
        return fragmentViewScreenEnabled;
    }

    public void enableLog(boolean enable) {
        if (options != null) {
            options.mLogEnabled = enable;
        }
    }

    /**
     * 退出登录：上报已记录的事件，之后的事件使用新的匿名 ID
     */
    public synchronized void logout() {
        flush();
        anonymousId = UUID.randomUUID().toString();
    }

    synchronized void track(String eventName, Map<String, Object> properties) {
        if (options == null) {
            return;
        }
        // Copying leaves the caller's map untouched; the reserved keys put afterwards overwrite
        // properties of the same name.
        Map<String, Object> event = new HashMap<>(properties);
        event.put("event", eventName);
        event.put("$time", System.currentTimeMillis());
        event.put("$project", options.mProject);
        event.put("$app_id", options.mAppid);
        event.put("$distinct_id", anonymousId);
        if (context != null) {
            event.put("$app_package", context.getPackageName());
        }
        events.add(event);
        if (options.mLogEnabled) {
            Log.i(TAG, "track " + event);
        }
        // A non-positive mFlushBulkSize falls back to 100, so with the default the 100th recorded
        // event empties the list.
        int bulkSize = options.mFlushBulkSize > 0 ? options.mFlushBulkSize : DEFAULT_FLUSH_BULK_SIZE;
        if (events.size() >= bulkSize) {
            flush();
        }
    }

    private void flush() {
        if (options == null || events.isEmpty()) {
            return;
        }
        if (options.mLogEnabled) {
            Log.i(TAG, "report " + events.size() + " events to " + options.getReportUrl() + " (not sent)");
        }
        // The list is emptied whether or not logging is on, so flushed events are not kept.
        events.clear();
    }
}
