package com.hd.smartCharge.ui.home.message.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 用户个人消息
 */
public class UserMessageBean implements IBaseBean {

    private int id;

    private String title = "";

    /**
     * 消息内容，JSON 格式，解析为 UserMessageContent
     */
    private String content = "";

    private long pushTime;

    private transient UserMessageContent mMessageContent;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getPushTime() {
        return pushTime;
    }

    public UserMessageContent getmMessageContent() {
        return mMessageContent;
    }

    public void setmMessageContent(UserMessageContent messageContent) {
        this.mMessageContent = messageContent;
    }
}
