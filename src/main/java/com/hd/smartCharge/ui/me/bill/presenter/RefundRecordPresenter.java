/*
 * Loads one page of refund details by page number through RefundApi, whose page size is fixed at
 * 20, and RefundRecordCallback updates the view.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.ui.me.bill.api.RefundApi;
import com.hd.smartCharge.ui.me.bill.contract.RefundRecordContract;

public class RefundRecordPresenter extends RefundRecordContract.Presenter {

    @Override
    public void loadRefundRecord(long currentPage) {
        RefundApi.queryRefundDetailList(currentPage,new RefundRecordCallback(this));
    }

}
