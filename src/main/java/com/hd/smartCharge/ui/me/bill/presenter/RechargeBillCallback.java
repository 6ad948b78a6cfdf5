/*
 * Turns one page of recharge records into a showRechargeBills call with a hasMore flag. Unlike the
 * consumption callback, it passes no page number back. Failures go to onRechargeBillError.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.bill.contract.BillListContract;
import com.hd.smartCharge.ui.me.bill.net.response.ReChargeBean;
import com.hd.smartCharge.ui.me.bill.net.response.RechargeInfo;

import java.util.List;

class RechargeBillCallback extends BasePresenter<BillListContract.View>.PresenterCallback<ReChargeBean> {
    final BillListPresenter outer;
    final int pageSize;

    RechargeBillCallback(BillListPresenter outer, int pageSize) {
        outer.super();
        this.outer = outer;
        this.pageSize = pageSize;
    }

    @Override
    public void onSuccess(ReChargeBean reChargeBean) {
        if (outer.view == null) {
            return;
        }
        if (reChargeBean != null) {
            List<RechargeInfo> list = reChargeBean.rows;
            boolean hasMore = false;
            if (list != null) {
                // Same rule as consumption bills: with pageSize 20, 20 rows give hasMore true, 19
                // rows give false, and a null list gives false.
                if (list.size() >= pageSize) {
                    hasMore = true;
                }
            }
            outer.view.showRechargeBills(list, hasMore);

        } else {
            // A null payload shows as an empty list with nothing more to load.
            outer.view.showRechargeBills(null, false);
        }
    }

    @Override
    public void handleFailure(String errCode, String errMsg) {
        if (outer.view == null) {
            return;
        }
        outer.view.onRechargeBillError(errCode, errMsg);
    }
}
