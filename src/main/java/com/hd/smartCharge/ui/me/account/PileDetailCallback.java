/*
 * Shows the personal pile detail fetched by ChargeAccountPresenter, or on failure a warning with
 * the error code and message; neither step does anything when no view is attached.
 */
package com.hd.smartCharge.ui.me.account;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.contract.MeContract;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;

class PileDetailCallback extends BasePresenter<MeContract.View>.PresenterCallback<PersonalPileDetail> {
    final ChargeAccountPresenter presenter;

    @Override
    public void onSuccess(PersonalPileDetail personalPileDetail) {
        if (presenter.view != null) {
            // The detail goes to the view as received, null included; no check is made here.
            presenter.view.showPersonalPileDetail(personalPileDetail);
        }

    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            // Failures go to showWarning, not to the general showMessage.
            presenter.view.showWarning(code, msg);
        }

    }

    PileDetailCallback(ChargeAccountPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }
}
