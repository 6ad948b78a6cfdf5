/*
 * Handles the confirmUser reply for an edit started by BuildPileRecordPresenter.editItem. It keeps
 * the record and its list position, so that on success the view can open that record for editing.
 * On failure it shows the server message as a toast. Both paths hide loading, and nothing happens
 * when the view is null.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord.BuildPileRecordItem;
import com.hd.smartCharge.ui.me.pile.contract.ApplyBuildPileRecordContract;

public final class RecordCancelCallback extends BasePresenter<ApplyBuildPileRecordContract.View>.PresenterCallback<Object> {
    final BuildPileRecordPresenter presenter;

    final BuildPileRecordItem record;

    final int position;

    RecordCancelCallback(BuildPileRecordPresenter presenter, BuildPileRecordItem record, int position) {
        // Binds this inner callback to the given presenter instance, as PresenterCallback
        // requires.
        presenter.super();
        this.presenter = presenter;
        this.record = record;
        this.position = position;
    }

    @Override
    public void handleFailure(String code, String message) {
        ApplyBuildPileRecordContract.View view = BuildPileRecordPresenter.getView(presenter);

        if(view != null) {
            view.hideLoading();
            view.showToast(message);
        }
    }

    @Override
    public void onSuccess(Object result) {
        ApplyBuildPileRecordContract.View view = BuildPileRecordPresenter.getView(presenter);

        if(view != null) {
            view.hideLoading();
            view.showEditItem(record, position);
        }
    }
}
