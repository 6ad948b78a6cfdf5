/*
 * Receives a page of application records. It hides loading and passes the payload to the view, or
 * shows a dialog with the code and message on failure. Only for page 1 does it first let the
 * presenter recompute whether submitting is allowed. No work is done when the view is null.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord;
import com.hd.smartCharge.ui.me.pile.contract.ApplyBuildPileRecordContract;

public final class RecordListCallback extends BasePresenter<ApplyBuildPileRecordContract.View>.PresenterCallback<ApplyBuildPileRecord> {

    final BuildPileRecordPresenter presenter;

    final int page;

    RecordListCallback(BuildPileRecordPresenter presenter, int page) {
        presenter.super();
        this.presenter = presenter;
        this.page = page;
    }

    @Override
    public void onSuccess(ApplyBuildPileRecord payload) {
        ApplyBuildPileRecordContract.View view = BuildPileRecordPresenter.getView(presenter);

        if(view != null){
            view.hideLoading();
            // Only the first page updates the submit flag. Later pages are shown without changing
            // what canSubmit returns.
            if(page == 1){
                BuildPileRecordPresenter.checkRecordsOf(presenter, payload != null ? payload.getRows() : null);
            }

            view.showRecord(payload);
        }


    }

    @Override
    public void handleFailure(String code, String message) {
        ApplyBuildPileRecordContract.View view = BuildPileRecordPresenter.getView(presenter);
        if (view != null) {
            view.hideLoading();
            view.showDialog(code, message);
        }
    }
}
