/*
 * Reports the result of MemberPresenter.removeMember. On success it calls showDeleteSuccess
 * without reading anything from the reply; on failure it passes the code and message to
 * showMemberError. Both are skipped when the presenter's view is null by the time the reply
 * arrives.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.contract.PrivatePileMemberContract;

final class DisableCallback extends BasePresenter<PrivatePileMemberContract.View>.PresenterCallback<Object> {

    final MemberPresenter presenter;

    DisableCallback(MemberPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(Object jsonString) {
        PrivatePileMemberContract.View view = MemberPresenter.viewOf(presenter);
        if (view != null) {
            view.showDeleteSuccess();
        }
    }

    @Override
    public void handleFailure(String code, String message) {
        PrivatePileMemberContract.View view = MemberPresenter.viewOf(presenter);
        if (view != null) {
            view.showMemberError(code, message);
        }
    }

}
