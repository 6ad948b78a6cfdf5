/*
 * Two unread counters, the total of new messages and the unread notifications, with getters,
 * setters and a debug string.
 */
package com.hd.smartCharge.ui.home.message.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 未读消息
 *
 */
public class UnreadMessageBean implements IBaseBean {

    /**
     * 新消息总数量
     */
    private int newMsgCount;

    /**
     * 通知未读消息数量
     */
    private int notificationCount;

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public int getNotificationCount() {
        return notificationCount;
    }

    public void setNewMsgCount(int newMsgCount) {
        this.newMsgCount = newMsgCount;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    /**
     * The two counts are joined with no separator between them. For counts 3 and 1 the result is
     * "UnreadMessageResponse{newMsgCount=3notificationCount=1}".
     */
    @Override
    public String toString() {
        return "UnreadMessageResponse{" +
                "newMsgCount=" + newMsgCount +
                "notificationCount=" + notificationCount +
                '}';
    }

}
