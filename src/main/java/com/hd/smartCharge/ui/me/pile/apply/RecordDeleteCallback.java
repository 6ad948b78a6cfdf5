/*
 * Handles the closeApplication reply for a delete started by BuildPileRecordPresenter.deleteItem.
 * On success it hands the stored record and position to the view so it can remove that row. On
 * failure it shows the message as a toast. Both paths hide loading, and nothing happens when the
 * view is null.
 */
package com.hd.smartCharge.ui.me.pile.apply;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord.BuildPileRecordItem;
import com.hd.smartCharge.ui.me.pile.contract.ApplyBuildPileRecordContract;

public final class RecordDeleteCallback extends BasePresenter<ApplyBuildPileRecordContract.View>.PresenterCallback<Object> {
    final BuildPileRecordPresenter presenter;

    final BuildPileRecordItem record;

    final int position;

    RecordDeleteCallback(BuildPileRecordPresenter presenter, BuildPileRecordItem record, int position) {
        presenter.super();
        this.presenter = presenter;
        this.record = record;
        this.position = position;
    }

    @Override
    public void onSuccess(Object result) {
        ApplyBuildPileRecordContract.View view = BuildPileRecordPresenter.getView(presenter);
        if(view != null) {
            view.hideLoading();
            // The position is the one captured when the delete was issued. If the list changed in
            // the meantime, it may no longer match the record.
            view.showDeleteItem(record, position);
        }
    }

    @Override
    public void handleFailure(String code, String message) {
        ApplyBuildPileRecordContract.View view = BuildPileRecordPresenter.getView(presenter);
        if(view != null) {
            view.hideLoading();
            view.showToast(message);
        }

    }
}
