/*
 * Passes the data of a refund-list page to RefundApplyPresenter's view, or null when the envelope
 * is null. Failures go to the view's filter-specific error method, and no loading state is
 * touched.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.ui.me.bill.contract.RefundApplyContract;
import com.hd.smartCharge.ui.me.bill.net.response.RefundFilterInfo;

class RefundFilterCallback extends BasePresenter<RefundApplyContract.View>.PresenterCallback<BaseChargeResponse<RefundFilterInfo>> {
    final RefundApplyPresenter outer;

    RefundFilterCallback(RefundApplyPresenter outer) {
        outer.super();
        this.outer = outer;
    }

    @Override
    public void onSuccess(BaseChargeResponse<RefundFilterInfo> refundApiBaseChargeResponse) {
        if (outer.view == null) {
            return;
        }
        outer.view.showRefundFilter(refundApiBaseChargeResponse != null ? refundApiBaseChargeResponse.getData() : null);
    }

    @Override
    public void handleFailure(String errCode, String errMsg) {
        if (outer.view == null) {
            return;
        }
        outer.view.showFilterError(errCode, errMsg);
    }
}
