/*
 * Holds a recharge activity returned by CouponRepository.queryActivityInfo: its code, id and
 * integer flag, start and end times as strings, and a list of coupon groups. Each group is an
 * ActivityCouponListBean holding templates and bounds.
 */
package com.hd.smartCharge.ui.me.coupon.net;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

public class RechargeActivityBean implements IBaseBean {
    /** 活动编码 */
    private String actCode;

    /** 活动标识 */
    private int actFlag;

    /** 活动ID */
    private String actId;

    /** 优惠券列表 */
    private List<ActivityCouponListBean> couponList;

    /** 结束时间 */
    private String endTime;

    /** 开始时间 */
    private String startTime;

    public String getActCode() {
        return actCode;
    }

    public void setActCode(String actCode) {
        this.actCode = actCode;
    }

    /**
     * Flag is a raw integer; what it means is decided by the code that reads it.
     */
    public int getActFlag() {
        return actFlag;
    }

    public void setActFlag(int actFlag) {
        this.actFlag = actFlag;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    /**
     * Null until set, so callers should check it before iterating the groups.
     */
    public List<ActivityCouponListBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<ActivityCouponListBean> couponList) {
        this.couponList = couponList;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
