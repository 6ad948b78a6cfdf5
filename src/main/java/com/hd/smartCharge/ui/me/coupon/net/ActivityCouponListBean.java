/*
 * Groups activity coupon templates with an integer lower and upper bound. RechargeActivityBean
 * holds a list of these groups, and each group holds ActivityCouponBean entries.
 */
package com.hd.smartCharge.ui.me.coupon.net;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

public class ActivityCouponListBean implements IBaseBean {
    /** 优惠券列表 */
    private List<ActivityCouponBean> coupon;
    
    /** 下限 */
    private int lower;
    
    /** 上限 */
    private int upper;
    
    /**
     * Returns null until a list is set.
     */
    public List<ActivityCouponBean> getCoupon() {
        return coupon;
    }
    
    public void setCoupon(List<ActivityCouponBean> coupon) {
        this.coupon = coupon;
    }
    
    public int getLower() {
        return lower;
    }
    
    public void setLower(int lower) {
        this.lower = lower;
    }
    
    public int getUpper() {
        return upper;
    }
    
    public void setUpper(int upper) {
        this.upper = upper;
    }
}
