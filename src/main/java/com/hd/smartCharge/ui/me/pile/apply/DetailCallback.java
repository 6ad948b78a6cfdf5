/*
 * Delivers the pile detail fetched by PersonalPilePresenter.refresh to showPileDetail, or shows
 * the failure code and message in a dialog. Unlike the area and community callbacks, it does not
 * touch the loading state. Both branches do nothing if the presenter has no view when the reply
 * arrives.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail;
import com.hd.smartCharge.ui.me.pile.contract.PersonalPileContract;

final class DetailCallback extends BasePresenter<PersonalPileContract.View>.PresenterCallback<PersonalPileDetail> {

    final PersonalPilePresenter presenter;

    DetailCallback(PersonalPilePresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(PersonalPileDetail pileDetail) {
        PersonalPileContract.View view = PersonalPilePresenter.viewOf(presenter);
        if(view != null) {
            view.showPileDetail(pileDetail);
        }
    }

    @Override
    public void handleFailure(String code, String message) {
        PersonalPileContract.View view = PersonalPilePresenter.viewOf(presenter);
        if(view != null) {
            view.showDialog(code,message);
        }
    }

}
