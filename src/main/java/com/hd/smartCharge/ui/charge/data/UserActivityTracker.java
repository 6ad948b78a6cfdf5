/*
 * Hooks into activity lifecycle callbacks: each created or destroyed activity is added to or
 * removed from ActivityStack, each resume tries the daily activity report and a Bluetooth token
 * fetch, and the first start, plus each start after the started-activity count fell to zero,
 * triggers one server-time sync. The resulting clock offset stays in serverTimeOffset for other
 * code to read. Report dates live in PrefsUtil keyed by phone; the counter and sync flag live only
 * in this singleton.
 */
package com.hd.smartCharge.ui.charge.data;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import cn.alrebex.it.common.http.HttpCallback;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import cn.alrebex.it.logger.Logger;
import com.hd.smartCharge.stack.ActivityStack;
import com.hd.smartCharge.base.net.EmptyRequestBody;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.base.util.MultiClickUtil;
import com.hd.smartCharge.base.util.PrefsUtil;
import com.hd.smartCharge.ui.ble.command.BleChargeManager;
import com.hd.smartCharge.usercenter.manager.LoginManager;

/**
 * Tracks activity lifecycles: reports the user's activity once per day, syncs the
 * server time offset when the app comes to the foreground and keeps the activity stack.
 */
public class UserActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static volatile UserActivityTracker instance;
    /**
     * True from the first start until the started count drops to zero, so syncServerTime runs once
     * per such stretch.
     */
    private boolean syncStarted = false;

    private UserActivityTracker() {
    }

    public static UserActivityTracker getInstance() {
        if (instance == null) {
            synchronized (UserActivityTracker.class) {
                if (instance == null) {
                    instance = new UserActivityTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on every resume but sends at most one successful report per phone per calendar day: the
     * stored date for this phone is compared with today's yyyy-MM-dd string, and the request is
     * skipped when they match.
     */
    private synchronized void reportUserAction() {
        final String userPhone = LoginManager.getInstance().getUserPhone();
        if (!LoginManager.getInstance().isLoggedIn() || TextUtils.isEmpty(userPhone)) {
            return;
        }
        String reportDate = PrefsUtil.getReportDate(userPhone);
        final String now = TimeUtils.formatNow("yyyy-MM-dd");
        if (now.equals(reportDate)) {
            return;
        }
        Logger.d("UserActionManager", "reportUserAction");
        new ChargeRequest<>("api/charging/synUserActive")
                .param("phone", userPhone)
                .enqueue(new HttpCallback<BaseChargeResponse<Object>>() {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<Object> response) {
                        // Today's date is stored only after a non-null response, so a failed
                        // report is retried on the next resume.
                        if (response != null) {
                            PrefsUtil.setReportDate(userPhone, now);
                        }
                    }
                });
    }

    private void syncBleState() {
        if (LoginManager.getInstance().isLoggedIn()) {
            BleChargeManager.Companion.getInstance().fetchBluetoothToken();
        }
    }

    /**
     * Server clock minus local clock in milliseconds; e.g. server data 1,000,500 with a local
     * clock of 1,000,000 gives 500. It stays 0 until the first successful sync.
     */
    private long serverTimeOffset;

    public long getServerTimeOffset() {
        return serverTimeOffset;
    }

    public void syncServerTime() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            return;
        }
        new ChargeRequest<>("api/charging/syncServerTime")
                .body(new EmptyRequestBody())
                .enqueue(new HttpCallback<BaseChargeResponse<Long>>() {
                    @Override
                    public void onFailure(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<Long> response) {
                        if (response != null) {
                            serverTimeOffset = response.getData().longValue() - System.currentTimeMillis();
                            Logger.i("UserActionManager", "syncServerTime mMistiming is " + serverTimeOffset);
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().addActivity(activity);
        MultiClickUtil.installClickFilter(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().removeActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Both steps run on every resume; each checks login itself, and reportUserAction skips
        // work already done today.
        reportUserAction();
        syncBleState();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    private int startedActivityCount;

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts up per started activity; only a start that finds syncStarted false triggers a
        // sync, e.g. A starts (count 1, sync), B starts (count 2, no sync).
        startedActivityCount++;
        if (!syncStarted) {
            syncStarted = true;
            syncServerTime();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        // Once no activity is started, the flag resets so the next start syncs again; continuing
        // the example, A stops (1), B stops (0, flag reset).
        if (startedActivityCount <= 0) {
            syncStarted = false;
        }
    }
}
