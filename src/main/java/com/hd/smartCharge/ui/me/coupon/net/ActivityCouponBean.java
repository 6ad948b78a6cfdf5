/*
 * Holds one coupon template offered by a recharge activity. It carries how many coupons are
 * issued, the spend threshold and the deduction amount, plus the template's code, id and name.
 * Instances sit in the coupon list of ActivityCouponListBean.
 */
package com.hd.smartCharge.ui.me.coupon.net;

import com.hd.smartCharge.base.bean.IBaseBean;

public class ActivityCouponBean implements IBaseBean {
    /** 使用张数 */
    private int couponCount;
    
    /** 满减标准 */
    private float deductible;
    
    /** 减免金额 */
    private float deduction;
    
    /** 模版编码 */
    private String modelCode;
    
    /** 优惠券模版id */
    private String modelId;
    
    /** 模版名称 */
    private String modelName;
    
    /**
     * Number of coupons from this template; it stays 0 when never set, because that is the int
     * default.
     */
    public int getCouponCount() {
        return couponCount;
    }
    
    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
    
    /**
     * Threshold and deduction are floats, so display code should format them to a fixed number of
     * decimals rather than print them raw.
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
    
    public String getModelCode() {
        return modelCode;
    }
    
    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }
    
    public String getModelId() {
        return modelId;
    }
    
    public void setModelId(String modelId) {
        this.modelId = modelId;
    }
    
    public String getModelName() {
        return modelName;
    }
    
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
