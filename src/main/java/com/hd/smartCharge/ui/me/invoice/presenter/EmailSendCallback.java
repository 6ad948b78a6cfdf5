/*
 * Reports the outcome of InvoiceEmailPresenter.saveTitle, which sends an invoice to an email
 * address. Success reads the integer result field from the untyped response and passes it to
 * showProgress; failure passes code and message to showSaveResult.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.util.JsonUtil;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceTitleContract;

public final class EmailSendCallback extends BasePresenter<InvoiceTitleContract.View>.PresenterCallback<Object> {
    private final InvoiceEmailPresenter presenter;

    EmailSendCallback(InvoiceEmailPresenter presenter) {
        // Enclosing-instance binding for the inner PresenterCallback.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        if (presenter.view != null) {
            presenter.view.showProgress(JsonUtil.getJsonInt(result, "result"));
        }
    }

    @Override
    public void handleFailure(String code, String message) {
        if (presenter.view != null) {
            presenter.view.showSaveResult(code, message);
        }
    }
}
