/*
 * One system message, with its uuid, title, summary, full content, remark, read flag, status and
 * two timestamps. SystemMessagePresenter gets a single instance back when it loads a message's
 * detail and passes it to the view's showMessageDetail. The same type fills the list inside
 * SystemMessageListBean.
 */
package com.hd.smartCharge.ui.home.message.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 系统消息实体类
 *
 * @property uuid String
 * @property title String
 * @property summary String 消息摘要
 * @property content String 消息内容
 * @property pushTime Long 消息发布时间
 * @property readFlag Int 是否阅读
 * @property remark String 消息备注
 * @property createTime Long 创建时间
 * @property status Int 状态
 */
public final class SystemMessageBean implements IBaseBean {

    /**
     * Holds the creation time, kept apart from pushTime; both stay 0 until a setter supplies a
     * value.
     */
    private long createTime;

    /**
     * Every string field starts as "" so getters return a non-null value until a setter assigns
     * null. No setter checks its argument.
     */
    private String content = "";
    private String uuid = "";
    private String summary = "";
    private String remark = "";
    private String title = "";
    private int status;
    /**
     * The read flag and the status are plain ints that no shown code interprets; both default to
     * 0.
     */
    private int readFlag;
    private long pushTime;


    public final String getContent() {
        return content;
    }

    public final long getCreateTime() {
        return createTime;
    }

    public final long getPushTime() {
        return pushTime;
    }

    public final int getReadFlag() {
        return readFlag;
    }

    public final String getRemark() {
        return remark;
    }

    public final int getStatus() {
        return status;
    }

    public final String getSummary() {
        return summary;
    }

    public final String getTitle() {
        return title;
    }

    public final String getUuid() {
        return uuid;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public final void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
