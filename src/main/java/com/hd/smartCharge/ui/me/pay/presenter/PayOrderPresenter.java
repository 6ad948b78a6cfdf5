/*
 * Starts creating a pay order. submitPayment rejects null arguments, then hands all four strings
 * and a fresh PayOrderCallback to the PayOrderManager singleton, whose result comes back through
 * that callback to this presenter's view.
 */
package com.hd.smartCharge.ui.me.pay.presenter;

import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pay.contract.PayContract;
import com.hd.smartCharge.ui.me.pile.api.PayOrderManager;
public final class PayOrderPresenter extends PayContract.PayPresenter {

    /**
     * Static accessor that lets PayOrderCallback read the presenter's view field. The result may
     * be null, which the callback checks.
     */
    public static final PayContract.PayView getView(PayOrderPresenter presenter) {
        return presenter.view;
    }

    public void submitPayment(String amount, String payWay, String applicationUuid, String subject) {
        // Each check throws on null, so no request starts unless all four strings are present.
        // Empty strings still pass.
        Intrinsics.checkParameterIsNotNull(amount, "amount");
        Intrinsics.checkParameterIsNotNull(payWay, "payWay");
        Intrinsics.checkParameterIsNotNull(applicationUuid, "applicationUuid");
        Intrinsics.checkParameterIsNotNull(subject, "subject");
        PayOrderManager.companion.getInstance().createPayOrder(amount, payWay, applicationUuid, subject, (ResponseCallback) new PayOrderCallback(this));
    }
}
