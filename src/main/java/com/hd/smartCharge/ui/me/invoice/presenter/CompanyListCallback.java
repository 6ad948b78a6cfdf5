/*
 * Hands the paged company list requested by InvoiceApplyPresenter.loadPage to the view's
 * showCompanies, or the failure code and message to showFailure. The result is passed on
 * unchecked, so the view receives it even when it is null.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceApplyContract;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceCompanyListBean;

class CompanyListCallback extends BasePresenter<InvoiceApplyContract.View>.PresenterCallback<InvoiceCompanyListBean> {
    private final InvoiceApplyPresenter presenter;

    CompanyListCallback(InvoiceApplyPresenter presenter) {
        // Enclosing-instance binding required by the inner PresenterCallback class.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(InvoiceCompanyListBean result) {
        if (presenter.view != null) {
            presenter.view.showCompanies(result);
        }
    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            presenter.view.showFailure(code, msg);
        }
    }
}
