/*
 * Request body for the coupon list call, built by CouponRepository. Its three fields are fixed at
 * construction, and this class gives them no getters.
 */
package com.hd.smartCharge.ui.me.coupon.net;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public class CouponListRequest extends ChargeRequestBody {
    /** 使用类型 */
    private final int useType;
    
    /** 页面大小 */
    private final int pageSize;
    
    /** 当前页 */
    private final int currentPage;
    
    public CouponListRequest(int useType, int pageSize, int currentPage) {
        this.useType = useType;
        this.pageSize = pageSize;
        this.currentPage = currentPage;
    }
}
