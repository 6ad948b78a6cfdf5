/*
 * Finishes the detail load begun by InvoiceHistoryDetailPresenter.loadDetail by hiding the loading
 * indicator and, when a non-null item arrives, showing it.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceHistoryContract;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryItemBean;

class DetailCallback extends BasePresenter<InvoiceHistoryContract.View>.PresenterCallback<InvoiceHistoryItemBean> {
    private final InvoiceHistoryDetailPresenter presenter;

    DetailCallback(InvoiceHistoryDetailPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(InvoiceHistoryItemBean result) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            // A null body only hides loading, so showDetail is never called with null.
            if (result != null) {
                presenter.view.showDetail(result);
            }
        }
    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            // Failure shows no message; clearing the loading indicator is all it does.
            presenter.view.hideLoading();
        }
    }
}
