/*
 * Takes the charge-account result for AccountBillPresenter and reaches its view through the outer
 * reference. On success it hides loading, shows the account and stores it in ChargeRepository; on
 * failure it hides loading and shows the error.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.me.bill.contract.ChargeAccountContract;

class AccountBillCallback extends BasePresenter<ChargeAccountContract.View>.PresenterCallback<ChargeAccountBean> {
    final AccountBillPresenter outer;

    AccountBillCallback(AccountBillPresenter outer) {
        // Qualified super call binds this instance to the given presenter, because
        // PresenterCallback is an inner class of BasePresenter.
        outer.super();
        this.outer = outer;
    }

    @Override
    public void onSuccess(ChargeAccountBean chargeAccount) {
        // With no view attached, the account is neither shown nor stored in the repository.
        if (outer.view == null) {
            return;
        }
        outer.view.hideLoading();
        if (chargeAccount != null) {
            outer.view.showChargeAccount(chargeAccount);
            ChargeRepository.getInstance().setAccountInfo(chargeAccount);
        }
    }

    @Override
    public void handleFailure(String errCode, String errMsg) {
        if (outer.view == null) {
            return;
        }
        outer.view.hideLoading();
        outer.view.showError(errCode, errMsg);
    }
}
