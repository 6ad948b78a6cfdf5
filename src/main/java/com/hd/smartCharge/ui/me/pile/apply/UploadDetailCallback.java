/*
 * Delivers the application detail that UploadPileInfoPresenter.loadBuildPileDetail queries. Both
 * outcomes hide loading, then either show the BuildPileDetail or show the failure code and message
 * in a dialog. The view is read once per reply, so if it is null, loading is not hidden and
 * nothing is shown.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;
import com.hd.smartCharge.ui.me.pile.contract.BuildPileDetailContract;
final class UploadDetailCallback extends BasePresenter<BuildPileDetailContract.View>.PresenterCallback<BuildPileDetail> {
    final UploadPileInfoPresenter presenter;

    @Override
    public void handleFailure(String code, String message) {
        BuildPileDetailContract.View view = UploadPileInfoPresenter.viewOf(this.presenter);
        if(view != null) {
            view.hideLoading();
            view.showDialog(code, message);
        }

    }

    @Override
    public void onSuccess(BuildPileDetail buildPileDetail) {
        BuildPileDetailContract.View view = UploadPileInfoPresenter.viewOf(this.presenter);
        if(view != null) {
            view.hideLoading();
            view.showBuildPileDetail(buildPileDetail);
        }

    }

    UploadDetailCallback(UploadPileInfoPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }
}
