/*
 * Turns the reply to a pile-status update into a view call. On success it reads result, deviceCode
 * and reason from the raw reply and passes them to showPileStatus. On failure it passes the code
 * and message to showAlert.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.util.JsonUtil;
import com.hd.smartCharge.ui.me.pile.contract.PersonalPileContract;

final class ApproveCallback extends BasePresenter<PersonalPileContract.View>.PresenterCallback<Object> {

    final PersonalPilePresenter presenter;

    ApproveCallback(PersonalPilePresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object jsonString) {
        // The view is read when the reply arrives, not when the callback is built, so a reply that
        // comes after the view is gone is dropped.
        PersonalPileContract.View view = PersonalPilePresenter.viewOf(presenter);
        if (view != null) {
            int result = JsonUtil.getJsonInt(jsonString, "result");
            String deviceCode = JsonUtil.getJsonString(jsonString, "deviceCode");
            String reason = JsonUtil.getJsonString(jsonString, "reason");
            view.showPileStatus(result, deviceCode, reason);
        }
    }

    @Override
    public void handleFailure(String code, String message) {
        PersonalPileContract.View view = PersonalPilePresenter.viewOf(presenter);
        if (view != null) {
            view.showAlert(code, message);
        }
    }

}
