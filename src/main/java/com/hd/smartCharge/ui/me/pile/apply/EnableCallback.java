/*
 * Reports the result of MemberPresenter.addMember. On success it calls showAddSuccess and ignores
 * the reply body; on failure it shows the code and message in a dialog. Each branch reads the view
 * at reply time and does nothing if it is null.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.contract.PrivatePileMemberContract;

final class EnableCallback extends BasePresenter<PrivatePileMemberContract.View>.PresenterCallback<Object> {

    final MemberPresenter presenter;

    EnableCallback(MemberPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object o) {
        PrivatePileMemberContract.View view = MemberPresenter.viewOf(presenter);
        if (view != null) {
            view.showAddSuccess();
        }
    }

    @Override
    public void handleFailure(String code, String message) {
        PrivatePileMemberContract.View view = MemberPresenter.viewOf(presenter);
        if (view != null) {
            view.showDialog(code, message);
        }
    }

}
