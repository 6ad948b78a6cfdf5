/*
 * Links the refund record screen to its presenter. loadRefundRecord fetches one record by its long
 * id, and the view shows it or an error.
 */
package com.hd.smartCharge.ui.me.bill.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.bill.net.response.RefundRecordInfo;

public interface RefundRecordContract {
    interface View extends BaseView {
        void showRefundRecord(RefundRecordInfo info);

        void showError(String errCode, String errMsg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadRefundRecord(long refundId);
    }
}
