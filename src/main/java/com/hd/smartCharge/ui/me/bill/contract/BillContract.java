/*
 * Links a single-bill screen to its presenter. loadBill takes a number and an order type, and its
 * outcome reaches the view as a BillBean or as an error code and message.
 */
package com.hd.smartCharge.ui.me.bill.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.bill.net.response.BillBean;

public interface BillContract {
    interface View extends BaseView {
        void showBill(BillBean bean);

        void showError(String errCode, String errMsg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadBill(String number, int orderType);
    }
}
