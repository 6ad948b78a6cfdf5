/*
 * Wraps JPush alias handling and notification cleanup. setTagAlias builds an alias request and
 * passes it to TagAliasHelper with an increasing sequence number; clearPush, called when no user
 * is logged in, removes notifications and issues two alias calls with an empty value.
 */
package com.hd.smartCharge.push;

import android.content.Context;

import cn.alrebex.it.logger.Logger;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;
import com.hd.smartCharge.base.AppInfo;

public class JPushUtils {

    /**
     * Incremented before each request, so the first call uses 1 and every later call a new value.
     */
    private static int sequence = 0;

    /**
     * 设置Alias
     *
     * @param action 操作类型
     * @param value  设置的alias
     */
    public static void setTagAlias(int action, String value) {
        Logger.d("JPushUtils", "setTagAlias action is " + action + "@alias is " + value);
        sequence++;
        TagAliasHelper.TagAliasBean setting = new TagAliasHelper.TagAliasBean();
        setting.action = action;
        setting.alias = value;
        setting.isAliasAction = true;
        TagAliasHelper.getInstance().handleAction(AppInfo.getInstance().getApplication(), sequence, setting);
    }

    // 清除关于JPush的一些东西
    static void clearPush(Context context) {
        // 清除通知
        clearNotifications(context);
        setTagAlias(2, "");
        setTagAlias(3, "");
    }

    // 清除所有通知
    private static void clearNotifications(Context context) {
        // 清除本地推送
        JPushInterface.removeLocalNotification(context,
                new JPushLocalNotification().getNotificationId());
        // 清除已经送达的推送
        JPushInterface.clearAllNotifications(context);
    }
}
