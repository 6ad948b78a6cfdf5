/*
 * Links bill-history screens to one presenter with two paged loads. Recharge loads take a start
 * index, which RechargeBillFragment fills with 0 or the id of the last item shown. Consume loads
 * take a 1-based page index. Each load answers through its own show and error callbacks.
 */
package com.hd.smartCharge.ui.me.bill.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.bill.net.response.ConsumeBillItemBean;
import com.hd.smartCharge.ui.me.bill.net.response.RechargeInfo;

import java.util.List;

public interface BillListContract {
    interface View extends BaseView {
        void showRechargeBills(List<RechargeInfo> bills, boolean hasMore);

        void showConsumeBills(List<ConsumeBillItemBean> bills, boolean hasMore, int pageNum);

        void onConsumeBillError(String errCode, String errMsg);

        void onRechargeBillError(String errCode, String errMsg);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadRechargeBills(int startIndex, int pageSize);

        public abstract void loadConsumeBills(int pageIndex, int pageSize);
    }
}
