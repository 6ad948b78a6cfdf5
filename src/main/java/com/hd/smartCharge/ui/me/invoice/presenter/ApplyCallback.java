/*
 * Carries the result of an invoice application back to the view of the InvoiceApplyPresenter that
 * created it. On success it unpacks uuid, result and operateType from the untyped response; on
 * failure it passes code and message to showWarning.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.util.JsonUtil;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceApplyContract;

class ApplyCallback extends BasePresenter<InvoiceApplyContract.View>.PresenterCallback<Object> {
    private final InvoiceApplyPresenter presenter;

    ApplyCallback(InvoiceApplyPresenter presenter) {
        // PresenterCallback is an inner class of BasePresenter, so the presenter must be supplied
        // as its enclosing instance.
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object result) {
        if (presenter.view != null) {
            presenter.view.showPageState(JsonUtil.getJsonString(result, "uuid"),
                    JsonUtil.getJsonInt(result, "result"),
                    JsonUtil.getJsonInt(result, "operateType"));
        }
    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            presenter.view.showWarning(code, msg);
        }
    }
}
