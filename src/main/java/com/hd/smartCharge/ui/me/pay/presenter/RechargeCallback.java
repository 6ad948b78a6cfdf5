/*
 * Delivers the outcome of RechargePresenter.recharge to the presenter's view. The order bean goes
 * to showPayOrder, and a failure's code and message go to showPayResult.
 */
package com.hd.smartCharge.ui.me.pay.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pay.contract.RechargeContract;
import com.hd.smartCharge.ui.me.pay.net.PayOrderBean;

class RechargeCallback extends BasePresenter<RechargeContract.RechargeView>.PresenterCallback<PayOrderBean> {
    final RechargePresenter presenter;

    @Override
    public void onSuccess(PayOrderBean data) {
        // A null bean, which RechargeManager sends when the response itself is null, is dropped
        // here, so the view gets no call at all.
        if(presenter.view!=null&&data!=null){
            presenter.view.showPayOrder(data);
        }
    }

    @Override
    public void handleFailure(String errCode, String message) {
        if(presenter.view!=null){
            presenter.view.showPayResult(errCode,message);
        }
    }
    RechargeCallback(RechargePresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }
}
