/*
 * Delivers the companies matched by InvoiceHeadCreatePresenter.loadCompanies to that presenter's
 * view, showing the list on success or the error code and message on failure. Nothing is shown
 * while the view is null.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceCompanyContract;
import com.hd.smartCharge.ui.me.invoice.net.response.CompanyInfoBean;

import java.util.List;

class CompanyCodesCallback extends BasePresenter<InvoiceCompanyContract.View>.PresenterCallback<List<CompanyInfoBean>> {
    private final InvoiceHeadCreatePresenter presenter;

    CompanyCodesCallback(InvoiceHeadCreatePresenter presenter) {
        // Binds this inner PresenterCallback to the presenter as its enclosing BasePresenter
        // instance.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            presenter.view.showError(code, msg);
        }
    }

    @Override
    public void onSuccess(List<CompanyInfoBean> result) {
        if (presenter.view != null) {
            presenter.view.showCompanies(result);
        }
    }
}
