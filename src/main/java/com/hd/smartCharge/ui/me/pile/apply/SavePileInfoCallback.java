/*
 * Ends the pile image save that UploadPileInfoPresenter sends after its uploads. Both outcomes
 * hide loading first. Success then calls onUploadSuccess; failure shows only the message as a
 * toast and drops the code.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.contract.BuildPileDetailContract;
final class SavePileInfoCallback extends BasePresenter<BuildPileDetailContract.View>.PresenterCallback<Object> {
    final UploadPileInfoPresenter presenter;

    @Override
    public void onSuccess(Object data) {
        BuildPileDetailContract.View view = UploadPileInfoPresenter.viewOf(this.presenter);
        if(view != null) {
            view.hideLoading();
        }

        BuildPileDetailContract.View currentView = UploadPileInfoPresenter.viewOf(this.presenter);
        if(currentView != null) {
            // A successful save moves on to the view's upload-success step instead of showing a message.
            currentView.onUploadSuccess();

        }

    }

    @Override
    public void handleFailure(String code, String message) {
        // Failure also hides loading before the toast, so the screen does not stay in its loading
        // state. The two steps are each skipped on their own if the view is gone.
        BuildPileDetailContract.View view = UploadPileInfoPresenter.viewOf(this.presenter);
        if(view != null) {
            view.hideLoading();
        }

        BuildPileDetailContract.View currentView = UploadPileInfoPresenter.viewOf(this.presenter);
        if(currentView != null) {
            currentView.showToast(message);
        }

    }

    SavePileInfoCallback(UploadPileInfoPresenter presenter) {
        presenter.super();
        this.presenter = presenter;
    }
}
