/*
 * Handles the reply to a community list query for CommunityPresenter. Both outcomes first hide the
 * loading state, then either pass the list to showCommunities or show the failure code and message
 * in a dialog.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.bean.CommunityBean;
import com.hd.smartCharge.ui.me.pile.contract.CommunityContract;

import java.util.List;
final class CommunityCallback extends BasePresenter<CommunityContract.View>.PresenterCallback<List<? extends CommunityBean>> {
    final CommunityPresenter presenter;

    @Override
    public void handleFailure(String code, String message) {
        // The view is read again for each step rather than held, so each step is skipped on its
        // own if the presenter no longer has a view.
        CommunityContract.View view = CommunityPresenter.viewOf(this.presenter);
        if(view != null) {
            view.hideLoading();
        }

        CommunityContract.View currentView = CommunityPresenter.viewOf(this.presenter);
        if(currentView != null) {
            currentView.showDialog(code, message);
        }

    }

    @Override
    public void onSuccess(List list) {
        CommunityContract.View view = CommunityPresenter.viewOf(this.presenter);
        if(view != null) {
            view.hideLoading();
        }

        CommunityContract.View currentView = CommunityPresenter.viewOf(this.presenter);
        if(currentView != null) {
            currentView.showCommunities(list);
        }

    }

    CommunityCallback(CommunityPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }
}
