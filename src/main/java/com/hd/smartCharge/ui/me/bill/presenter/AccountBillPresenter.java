/*
 * Shows loading on an attached view, then asks ChargeRepository to fetch the charge account, and
 * AccountBillCallback hides loading when the result comes back.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.me.bill.contract.ChargeAccountContract;

public class AccountBillPresenter extends ChargeAccountContract.Presenter {

    @Override
    public void loadChargeAccount() {
        if (view != null) {
            view.showLoading();
        }
        ChargeRepository.getInstance().fetchChargeAccount(new AccountBillCallback(this));
    }

}
