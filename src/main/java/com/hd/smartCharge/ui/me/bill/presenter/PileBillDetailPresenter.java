/*
 * Starts a build-pile bill-detail load for an order number, showing loading first and letting
 * PileBillDetailCallback update the view.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.ui.me.bill.api.BillApi;
import com.hd.smartCharge.ui.me.bill.contract.BuildPileBillDetailContract;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata
public final class PileBillDetailPresenter extends BuildPileBillDetailContract.Presenter {
    /**
     * Static accessor that PileBillDetailCallback uses to read the presenter's view field.
     */
    public static final BuildPileBillDetailContract.View getView(PileBillDetailPresenter presenter) {
        return presenter.view;
    }

    public void loadBuildPileBillDetail(String orderNo) {
        // Throws at once when orderNo is null, before any loading is shown or any request is made.
        Intrinsics.checkParameterIsNotNull(orderNo, "orderNo");
        BuildPileBillDetailContract.View currentView = this.view;
        if (currentView != null) {
            currentView.showLoading();
        }
        // The order number is sent as the billId argument of the build-pile query.
        BillApi.getInstance().queryBuildPileBillDetail(orderNo, new PileBillDetailCallback(this));
    }
}
