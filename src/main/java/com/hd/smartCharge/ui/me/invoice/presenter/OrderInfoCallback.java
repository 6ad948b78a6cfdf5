/*
 * Delivers the order records that InvoiceApplyPresenter.loadOrderPage requested for a tax number
 * to showOrderInfos, or the failure code and message to showFailure, the same failure path
 * CompanyListCallback uses.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceApplyContract;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceOrderInfoListBean;

class OrderInfoCallback extends BasePresenter<InvoiceApplyContract.View>.PresenterCallback<InvoiceOrderInfoListBean> {
    private final InvoiceApplyPresenter presenter;

    OrderInfoCallback(InvoiceApplyPresenter presenter) {
        // Binds this inner PresenterCallback to the presenter as its enclosing instance.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(InvoiceOrderInfoListBean result) {
        if (presenter.view != null) {
            presenter.view.showOrderInfos(result);
        }
    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            presenter.view.showFailure(code, msg);
        }
    }
}
