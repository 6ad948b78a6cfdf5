/*
 * Delivers a bill-detail result to BillDetailPresenter's view, hiding loading first and then
 * showing either the bill or an error.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.bill.contract.BillContract;
import com.hd.smartCharge.ui.me.bill.net.response.BillBean;

class BillDetailCallback extends BasePresenter<BillContract.View>.PresenterCallback<BillBean> {
    final BillDetailPresenter outer;

    BillDetailCallback(BillDetailPresenter outer) {
        outer.super();
        this.outer = outer;
    }

    @Override
    public void onSuccess(BillBean billBean) {
        if (outer.view == null) {
            return;
        }
        outer.view.hideLoading();
        // A null payload, which BillApi yields for a null envelope or null data, is reported as an
        // error with an empty code and a fixed message instead of as a bill.
        if (billBean != null) {
            outer.view.showBill(billBean);
        } else {
            outer.view.showError("", "未知错误");
        }
    }

    @Override
    public void handleFailure(String errCode, String errMsg) {
        if (outer.view == null) {
            return;
        }
        outer.view.hideLoading();
        outer.view.showError(errCode, errMsg);
    }
}
