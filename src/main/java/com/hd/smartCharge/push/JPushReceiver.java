/*
 * Gate for JPush broadcasts: while the user is logged out it clears notifications and alias
 * settings and stops. Otherwise it logs the action and hands notification-arrived and
 * notification-opened intents to ChargePushManager; registration, custom-message and other actions
 * are only logged.
 */
package com.hd.smartCharge.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.alrebex.it.logger.Logger;
import com.hd.smartCharge.usercenter.manager.LoginManager;

/**
 * 接收JPush广播，通知到达和通知点击交给ChargePushManager处理。
 */
public class JPushReceiver extends BroadcastReceiver{
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果没有登录，那么所有的push消息都不接受
        LoginManager loginManager = LoginManager.getInstance();
        // The login check comes first so a logged-out user neither sees pushes nor has them
        // handled; nothing is logged on this path.
        if(!loginManager.isLoggedIn()) {
            JPushUtils.clearPush(context);
            return;
        }
        // 打印Log
        String logString = "";
        Bundle extras = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            logString = "JPush用户注册成功";
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            logString = "接受到推送下来的自定义消息";
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            logString = "ACTION_NOTIFICATION_RECEIVED";
            Logger.i(TAG, logString);
            // Returns right after delegating so the shared log line at the end is not written a
            // second time.
            ChargePushManager.getInstance().handleMessage(context, extras, intent.getAction());
            return;
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            logString = "ACTION_NOTIFICATION_OPENED";
            Logger.i(TAG, logString);
            ChargePushManager.getInstance().handleMessage(context, extras, intent.getAction());
            return;
        } else {
            logString = "Unhandled intent - " + intent.getAction();
        }
        Logger.i(TAG, logString);
    }
}
