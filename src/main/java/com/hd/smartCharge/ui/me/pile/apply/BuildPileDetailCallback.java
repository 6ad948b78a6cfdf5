/*
 * Carries the reply to the detail query started by BuildPileDetailPresenter.fetchBuildPileDetail
 * back to the presenter's view. On success it hides loading and passes both the raw detail and the
 * grouped label/value rows built by the presenter. On failure it hides loading and shows a dialog
 * with the code and message.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import android.content.Context;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;
import com.hd.smartCharge.ui.me.pile.contract.BuildPileContract;

public final class BuildPileDetailCallback extends BasePresenter<BuildPileContract.View>.PresenterCallback<BuildPileDetail> {

    final BuildPileDetailPresenter presenter;

    final Context context;

    BuildPileDetailCallback(BuildPileDetailPresenter presenter, Context context) {
        // PresenterCallback is an inner class of BasePresenter, so this qualified super call binds
        // the callback to this particular presenter instance.
        presenter.super();
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void onSuccess(BuildPileDetail detail) {
        // The view is looked up when the reply arrives, not when the request starts. If it is null
        // by then, all UI work is skipped.
        BuildPileContract.View view = BuildPileDetailPresenter.getView(presenter);

        if(view != null){
            view.hideLoading();
            view.showBuildPileDetail(detail, BuildPileDetailPresenter.buildDetailGroupsOf(presenter, context, detail));
        }
    }

    @Override
    public void handleFailure(String code, String message) {
        BuildPileContract.View view = BuildPileDetailPresenter.getView(presenter);
        if(view != null){
            view.hideLoading();
            view.showDialog(code, message);
        }
    }
}
