package com.hd.smartCharge.ui.me.account;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.me.contract.MeContract;

class ChargeAccountCallback extends BasePresenter<MeContract.View>.PresenterCallback<ChargeAccountBean> {
    final ChargeAccountPresenter presenter;

    @Override
    public void onSuccess(ChargeAccountBean chargeAccountInfoBean) {
        // A null bean, or no attached view, skips showing and caching: nothing is shown and
        // ChargeRepository keeps its previous account info; an attached view still hides loading.
        if (presenter.view != null && chargeAccountInfoBean != null) {
            presenter.view.showChargeAccount(chargeAccountInfoBean);
            // The account is cached in ChargeRepository only after the view has received it.
            ChargeRepository.getInstance().setAccountInfo(chargeAccountInfoBean);
        }
        if (presenter.view != null) {
            presenter.view.hideLoading();
        }

    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            presenter.view.showMessage(code, msg);
            presenter.view.hideLoading();
        }

    }

    ChargeAccountCallback(ChargeAccountPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }
}
