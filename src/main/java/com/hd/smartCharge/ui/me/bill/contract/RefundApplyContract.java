/*
 * Links the refund application screen to its presenter for two separate requests. loadRefundFilter
 * fetches filter info for an order type, and submitRefundApply sends the request. Each has its own
 * error callback, so a filter failure and a submit failure can be shown differently.
 */
package com.hd.smartCharge.ui.me.bill.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.bill.net.request.RefundApplyRequest;
import com.hd.smartCharge.ui.me.bill.net.response.ApplyResponseBean;
import com.hd.smartCharge.ui.me.bill.net.response.RefundFilterInfo;

public interface RefundApplyContract {
    interface View extends BaseView {
        void showRefundFilter(RefundFilterInfo info);

        void showFilterError(String errCode, String errMsg);

        void showRefundApplyResult(ApplyResponseBean bean);

        void showError(String errCode, String errMsg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadRefundFilter(int orderType);

        public abstract void submitRefundApply(RefundApplyRequest bean);
    }
}
