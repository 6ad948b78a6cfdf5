/*
 * Drives the refund-application screen. loadRefundFilter fetches a page of the refund list without
 * a loading indicator, and submitRefundApply shows loading and then sends the application. Each
 * uses its own callback.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.ui.me.bill.api.RefundApi;
import com.hd.smartCharge.ui.me.bill.contract.RefundApplyContract;
import com.hd.smartCharge.ui.me.bill.net.request.RefundApplyRequest;

public class RefundApplyPresenter extends RefundApplyContract.Presenter {

    @Override
    public void loadRefundFilter(int currentPage) {
        RefundApi.queryRefundList(currentPage, new RefundFilterCallback(this));
    }


    @Override
    public void submitRefundApply(RefundApplyRequest request) {
        if (view != null) {
            view.showLoading();
        }
        RefundApi.applyRefund(request, new RefundApplyCallback(this));

    }
}
