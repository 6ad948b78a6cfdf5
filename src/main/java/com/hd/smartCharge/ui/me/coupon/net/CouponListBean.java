/*
 * Carries one page of the coupon list response: the coupons on that page, a total count, and the
 * page number and page size. CouponPresenterImpl hands it to the view unchanged.
 */
package com.hd.smartCharge.ui.me.coupon.net;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

public class CouponListBean implements IBaseBean {
    /** 优惠券数量 */
    private int couponCount;
    
    /** 优惠券列表 */
    private List<CouponDetailBean> couponList;
    
    /** 当前页 */
    private int currentPage;
    
    /** 每页显示条目个数 */
    private int pageSize;
    
    public int getCouponCount() {
        return couponCount;
    }
    
    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }
    
    /**
     * Null until set, so callers should check it before iterating.
     */
    public List<CouponDetailBean> getCouponList() {
        return couponList;
    }
    
    public void setCouponList(List<CouponDetailBean> couponList) {
        this.couponList = couponList;
    }
    
    public int getCurrentPage() {
        return currentPage;
    }
    
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
    
    public int getPageSize() {
        return pageSize;
    }
    
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
