/*
 * Describes one coupon the user holds, as carried inside CouponListBean. It has the id, display
 * name and code, an integer type and usable range, the spend threshold and deduction amount, and
 * start and end times kept as strings.
 */
package com.hd.smartCharge.ui.me.coupon.net;

import com.hd.smartCharge.base.bean.IBaseBean;

public class CouponDetailBean implements IBaseBean {
    /** 优惠券id */
    private String couponId;
    
    /** 优惠券名称 */
    private String couponName;
    
    /** 优惠券CODE */
    private String couponNo;
    
    /** 优惠券类型 */
    private int couponType;
    
    /** 满减标准 */
    private float deductible;
    
    /** 减免金额 */
    private float deduction;
    
    /** 过期时间 */
    private String endTime;
    
    /** 生效时间 */
    private String startTime;
    
    /** 可用范围 */
    private int usableRange;
    
    public String getCouponId() {
        return couponId;
    }
    
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
    
    public String getCouponName() {
        return couponName;
    }
    
    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }
    
    public String getCouponNo() {
        return couponNo;
    }
    
    public void setCouponNo(String couponNo) {
        this.couponNo = couponNo;
    }
    
    /**
     * Type is a raw integer code; this class does no mapping from code to meaning.
     */
    public int getCouponType() {
        return couponType;
    }
    
    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }
    
    /**
     * Threshold and deduction are floats, so display code should format them to a fixed number of
     * decimals.
     */
    public float getDeductible() {
        return deductible;
    }
    
    public void setDeductible(float deductible) {
        this.deductible = deductible;
    }
    
    public float getDeduction() {
        return deduction;
    }
    
    public void setDeduction(float deduction) {
        this.deduction = deduction;
    }
    
    /**
     * End and start times stay unparsed strings, so any date comparison or formatting is left to
     * the caller.
     */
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
    
    /**
     * Usable range is likewise an integer code, passed through unchanged.
     */
    public int getUsableRange() {
        return usableRange;
    }
    
    public void setUsableRange(int usableRange) {
        this.usableRange = usableRange;
    }
}
