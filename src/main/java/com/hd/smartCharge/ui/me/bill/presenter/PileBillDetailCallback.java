/*
 * Reports the build-pile bill-detail result to PileBillDetailPresenter's view, reading that view
 * through the presenter's static getView accessor.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.bill.contract.BuildPileBillDetailContract;
import com.hd.smartCharge.ui.me.bill.net.response.BuildPileBillDetailBean;

import kotlin.Metadata;

@Metadata
public final class PileBillDetailCallback
        extends BasePresenter<BuildPileBillDetailContract.View>.PresenterCallback<BuildPileBillDetailBean> {
    final PileBillDetailPresenter outer;

    PileBillDetailCallback(PileBillDetailPresenter outer) {
        outer.super();
        this.outer = outer;
    }

    @Override
    public void handleFailure(String errCode, String errMsg) {
        // Shows the error before hiding loading, the reverse of the other detail callbacks. The
        // view is read again before each step, and each step is skipped on its own when the view
        // is null.
        BuildPileBillDetailContract.View view = PileBillDetailPresenter.getView(this.outer);
        if (view != null) {
            view.showError(errCode, errMsg);
        }
        BuildPileBillDetailContract.View currentView = PileBillDetailPresenter.getView(this.outer);
        if (currentView != null) {
            currentView.hideLoading();
        }
    }

    @Override
    public void onSuccess(BuildPileBillDetailBean buildPileBillDetailBean) {
        BuildPileBillDetailContract.View view = PileBillDetailPresenter.getView(this.outer);
        if (view != null) {
            // Unlike BillDetailCallback, a null bean is passed to the view unchanged instead of
            // being turned into an error.
            view.showBuildPileBillDetail(buildPileBillDetailBean);
        }
        BuildPileBillDetailContract.View currentView = PileBillDetailPresenter.getView(this.outer);
        if (currentView != null) {
            currentView.hideLoading();
        }
    }
}
