/*
 * Ends the loading state that InvoiceApplyPresenter.loadDefaultTitle starts, then shows the
 * default invoice title, or on failure passes the code and message to showInfo.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceApplyContract;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;

class DefaultTitleCallback extends BasePresenter<InvoiceApplyContract.View>.PresenterCallback<InvoiceHeadItemBean> {
    private final InvoiceApplyPresenter presenter;

    DefaultTitleCallback(InvoiceApplyPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(InvoiceHeadItemBean result) {
        if (presenter.view != null) {
            // Loading is hidden first on both paths, so the indicator shown by loadDefaultTitle is
            // closed whichever way the request ends.
            presenter.view.hideLoading();
            presenter.view.showDefaultTitle(result);
        }
    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showInfo(code, msg);
        }
    }
}
