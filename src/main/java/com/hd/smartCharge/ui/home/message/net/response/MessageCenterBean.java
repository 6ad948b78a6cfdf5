/*
 * Entry in the message-center statistics list, holding one message type with its title, type
 * description, unread count and publish time. MessageCenterPresenter hands a list of these to the
 * view.
 */
package com.hd.smartCharge.ui.home.message.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 消息中心，未读消息统计返回数据实体
 *
 * @property type Int 消息类型
 * @property title String
 * @property typeDesc String 类型描述
 * @property unreadCount Int 未读消息
 * @property pushTime Long 消息发布时间
 */
public final class MessageCenterBean implements IBaseBean {

    /**
     * 消息类型
     */
    private int type;

    /**
     * 消息标题
     */
    private String title = "";

    /**
     * 类型描述
     */
    private String typeDesc = "";

    /**
     * 未读消息
     */
    private int unreadCount;

    /**
     * 消息发布时间
     */
    private long pushTime;

    public final long getPushTime() {
        return pushTime;
    }

    public final String getTitle() {
        return title;
    }

    public final int getType() {
        return type;
    }

    public final String getTypeDesc() {
        return typeDesc;
    }

    public final int getUnreadCount() {
        return unreadCount;
    }

    public final void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public final void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
