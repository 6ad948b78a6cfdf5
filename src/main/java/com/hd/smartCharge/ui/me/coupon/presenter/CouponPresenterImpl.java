/*
 * Loads coupon pages for the view by delegating to the CouponRepository singleton and forwarding
 * the outcome. A parsed page goes to showCouponList, and an error code and message go to
 * showError.
 */
package com.hd.smartCharge.ui.me.coupon.presenter;

import com.hd.smartCharge.ui.me.coupon.contract.CouponContract;
import com.hd.smartCharge.ui.me.coupon.net.CouponListBean;
import com.hd.smartCharge.ui.me.coupon.repository.CouponRepository;

public class CouponPresenterImpl extends CouponContract.CouponPresenter {
    
    @Override
    public void loadCouponList(int useType, int pageSize, int currentPage) {
        CouponRepository.getInstance().queryCouponList(useType, pageSize, currentPage, 
                new PresenterCallback<CouponListBean>() {
                    @Override
                    public void onSuccess(CouponListBean result) {
                        // The view may be detached by the time the network reply arrives, so each
                        // callback checks it for null before using it.
                        if (view != null) {
                            view.showCouponList(result);
                        }
                    }

                    @Override
                    public void handleFailure(String errorCode, String errorMsg) {
                        if (view != null) {
                            view.showError(errorCode, errorMsg);
                        }
                    }
                });
    }
}
