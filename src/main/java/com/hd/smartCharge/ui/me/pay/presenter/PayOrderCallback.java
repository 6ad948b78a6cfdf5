/*
 * Receives the result of a pay-order request and forwards it to PayOrderPresenter's view: a
 * success goes to showPayOrder, and a failure's code and message go to showPayResult. Each path
 * looks up the view only when the result arrives and does nothing if it is null.
 */
package com.hd.smartCharge.ui.me.pay.presenter;

import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pay.contract.PayContract;
import com.hd.smartCharge.ui.me.pay.net.PayOrderBean;

final class PayOrderCallback extends BasePresenter<PayContract.PayView>.PresenterCallback<PayOrderBean> {

    final PayOrderPresenter presenter;

    @Override
    public void onSuccess(final PayOrderBean data) {
        final PayContract.PayView view = PayOrderPresenter.getView(presenter);
        if (view != null) {
            // Unlike RechargeCallback, this passes a null bean on to the view.
            view.showPayOrder(data);
        }
    }

    @Override
    public void handleFailure(final String code, final String message) {
        // Kotlin's Intrinsics check throws if code or message is null, before the view is looked
        // up.
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(message, "message");
        final PayContract.PayView view = PayOrderPresenter.getView(presenter);
        if (view != null) {
            view.showPayResult(code, message);
        }
    }

    PayOrderCallback(final PayOrderPresenter presenter) {
        // The qualified superclass call makes the given presenter the enclosing BasePresenter
        // instance of this inner callback.
        presenter.super();
        this.presenter = presenter;
    }
}
