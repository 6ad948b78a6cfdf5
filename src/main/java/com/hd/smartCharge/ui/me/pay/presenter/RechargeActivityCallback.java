/*
 * Delivers the activity lookup started by RechargePresenter.loadRechargeActivity to the
 * presenter's view: the bean goes to showRechargeActivity and a failure goes to
 * showRechargeResult. It reads presenter.view directly and skips the call when the view is null.
 */
package com.hd.smartCharge.ui.me.pay.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.coupon.net.RechargeActivityBean;
import com.hd.smartCharge.ui.me.pay.contract.RechargeContract;

/**
 * 充值活动回调
 */

class RechargeActivityCallback extends BasePresenter<RechargeContract.RechargeView>.PresenterCallback<RechargeActivityBean> {

    final RechargePresenter presenter;

    @Override
    public void onSuccess(RechargeActivityBean data) {
        // Null data is still passed to showRechargeActivity; only the view is checked.
        if(presenter.view!=null){
            presenter.view.showRechargeActivity(data);
        }
    }

    @Override
    public void handleFailure(String code, String message) {
        if(presenter.view!=null){
            presenter.view.showRechargeResult(code,message);
        }
    }

    RechargeActivityCallback(RechargePresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }
}
