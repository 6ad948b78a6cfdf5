/*
 * Reports the outcome of a refund application to RefundApplyPresenter's view, unwrapping the
 * envelope that RefundApi forwards. It shows the result or the error first, then hides loading.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.ui.me.bill.contract.RefundApplyContract;
import com.hd.smartCharge.ui.me.bill.net.response.ApplyResponseBean;

class RefundApplyCallback extends BasePresenter<RefundApplyContract.View>.PresenterCallback<BaseChargeResponse<ApplyResponseBean>> {
    final RefundApplyPresenter outer;

    RefundApplyCallback(RefundApplyPresenter outer) {
        outer.super();
        this.outer = outer;
    }

    @Override
    public void onSuccess(BaseChargeResponse<ApplyResponseBean> refundApiBaseChargeResponse) {
        if (outer.view == null) {
            return;
        }
        // A null envelope becomes a null result, which the view must handle.
        outer.view.showRefundApplyResult(refundApiBaseChargeResponse != null ? refundApiBaseChargeResponse.getData() : null);
        outer.view.hideLoading();
    }

    @Override
    public void handleFailure(String errCode, String errMsg) {
        if (outer.view == null) {
            return;
        }
        outer.view.showError(errCode, errMsg);
        outer.view.hideLoading();
    }
}
