/*
 * Shows loading on an attached view, then queries BillApi with the order number and bill type, and
 * BillDetailCallback handles the result.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.ui.me.bill.api.BillApi;
import com.hd.smartCharge.ui.me.bill.contract.BillContract;

public class BillDetailPresenter extends BillContract.Presenter {
    @Override
    public void loadBill(String orderNo, int billType) {
        if (view != null) {
            view.showLoading();
        }
        BillApi.getInstance().queryBillDetail(orderNo, billType, new BillDetailCallback(this));
    }

}
