/*
 * Completes the request that InvoiceHeadListPresenter.revokeHead sends through
 * setDefaultReceiptTitle. Success hides loading and passes the captured item and position to
 * showHeadUpdated; failure hides loading and shows the error.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceHeadListContract;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;

class RevokeHeadCallback extends BasePresenter<InvoiceHeadListContract.View>.PresenterCallback<String> {
    private final InvoiceHeadListPresenter presenter;
    /**
     * These are captured at request time because the String response is ignored, so they are the
     * only link between the reply and the list row.
     */
    private final InvoiceHeadItemBean bean;
    private final int position;

    RevokeHeadCallback(InvoiceHeadListPresenter presenter, InvoiceHeadItemBean bean, int position) {
        presenter.super();
        this.presenter = presenter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onSuccess(String result) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showHeadUpdated(bean, position);
        }
    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showError(code, msg);
        }
    }
}
