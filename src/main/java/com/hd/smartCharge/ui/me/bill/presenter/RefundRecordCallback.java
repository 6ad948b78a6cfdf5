/*
 * Unwraps the refund-detail envelope from RefundApi and hands its data to RefundRecordPresenter's
 * view, which gets null when the envelope is null. Failures go to showError, and no loading state
 * changes.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.ui.me.bill.contract.RefundRecordContract;
import com.hd.smartCharge.ui.me.bill.net.response.RefundRecordInfo;

class RefundRecordCallback extends BasePresenter<RefundRecordContract.View>.PresenterCallback<BaseChargeResponse<RefundRecordInfo>> {
    final RefundRecordPresenter outer;

    RefundRecordCallback(RefundRecordPresenter outer) {
        outer.super();
        this.outer = outer;
    }

    @Override
    public void onSuccess(BaseChargeResponse<RefundRecordInfo> t) {
        if (outer.view == null) {
            return;
        }
        if (t != null ) {
            outer.view.showRefundRecord(t.getData());
        } else {
            outer.view.showRefundRecord(null);
        }

    }

    @Override
    public void handleFailure(String errCode, String errMsg) {
        if (outer.view == null) {
            return;
        }
        outer.view.showError(errCode, errMsg);
    }
}
