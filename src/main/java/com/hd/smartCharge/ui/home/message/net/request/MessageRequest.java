/*
 * Request body for one page of the message list, holding the id of the last message already shown
 * and how many messages to return for the next page.
 */
package com.hd.smartCharge.ui.home.message.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

/**
 * 消息列表请求request
 */
public class MessageRequest extends ChargeRequestBody {

    /**
     * 上一页最后一个消息id
     */
    private int msgId;

    /**
     * 每页数量
     */
    private int pageSize;

    /**
     * The caller's lastItemId is stored in msgId, and the LastItemId getter and setter read and
     * write that same field.
     */
    public MessageRequest(int lastItemId, int pageSize) {
        this.msgId = lastItemId;
        this.pageSize = pageSize;
    }

    public int getLastItemId() {
        return msgId;
    }

    public void setLastItemId(int lastItemId) {
        this.msgId = lastItemId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
