/*
 * Reports the result of the setScanCode call made by PersonalPilePresenter.loadPileDetail.
 * Failures go to showMemberInfo with the code and message.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.contract.PersonalPileContract;

final class ToggleCallback extends BasePresenter<PersonalPileContract.View>.PresenterCallback<Object> {

    final PersonalPilePresenter presenter;
    /**
     * The value sent with the request, kept here because the reply body is ignored. Success
     * reports status == 1 to onMemberSignUpResult, so 1 gives true and any other value, such as 0,
     * gives false.
     */
    final int status;

    ToggleCallback(PersonalPilePresenter presenter, int status) {
        presenter.super();
        this.presenter = presenter;
        this.status = status;
    }

    @Override
    public void onSuccess(Object jsonString) {
        PersonalPileContract.View view = PersonalPilePresenter.viewOf(presenter);
        if (view != null) {
            view.onMemberSignUpResult(status == 1);
        }
    }

    @Override
    public void handleFailure(String code, String message) {
        PersonalPileContract.View view = PersonalPilePresenter.viewOf(presenter);
        if (view != null) {
            view.showMemberInfo(code, message);
        }
    }

}
