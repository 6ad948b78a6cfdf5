/*
 * Receives the result of saving a new invoice title from
 * InvoiceHeadCreatePresenter.saveCompanyInfo. Both outcomes hide loading; then success calls
 * showLoadingDialog and failure passes code and message to showResult.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceCompanyContract;

class SaveCompanyCallback extends BasePresenter<InvoiceCompanyContract.View>.PresenterCallback<String> {
    private final InvoiceHeadCreatePresenter presenter;

    SaveCompanyCallback(InvoiceHeadCreatePresenter presenter) {
        // Enclosing-instance binding required by the inner PresenterCallback class.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(String result) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showLoadingDialog();
        }
    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showResult(code, msg);
        }
    }
}
