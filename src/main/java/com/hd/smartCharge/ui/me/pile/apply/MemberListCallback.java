/*
 * Receives the member list that MemberPresenter.deleteMember requests through getScanCodeList and
 * passes it to showMembers. A failure goes to showConfirm with the code and message rather than to
 * a dialog or toast. Each branch is skipped if the presenter has no view when the reply arrives.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.bean.PrivatePileMemberInfo;
import com.hd.smartCharge.ui.me.pile.contract.PrivatePileMemberContract;

import java.util.List;

final class MemberListCallback
        extends BasePresenter<PrivatePileMemberContract.View>.PresenterCallback<List<PrivatePileMemberInfo>> {

    final MemberPresenter presenter;

    MemberListCallback(MemberPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }

    @Override
    public void handleFailure(String code, String message) {
        PrivatePileMemberContract.View view = MemberPresenter.viewOf(presenter);
        if (view != null) {
            view.showConfirm(code, message);
        }
    }

    @Override
    public void onSuccess(List<PrivatePileMemberInfo> list) {
        PrivatePileMemberContract.View view = MemberPresenter.viewOf(presenter);
        if (view != null) {
            view.showMembers(list);
        }
    }

}
