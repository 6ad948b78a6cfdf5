/*
 * Defines the coupon screen's contract: the presenter loads one page of coupons for a use type,
 * and the view gets back either the parsed page or an error code and message.
 */
package com.hd.smartCharge.ui.me.coupon.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.coupon.net.CouponListBean;

public interface CouponContract {
    interface CouponView extends BaseView {
        void showCouponList(CouponListBean couponListBean);
        void showError(String statusCode, String errorMsg);
    }
    
    abstract class CouponPresenter extends BasePresenter<CouponView> {
        public abstract void loadCouponList(int useType, int pageSize, int currentPage);
    }
}
