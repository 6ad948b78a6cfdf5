/*
 * Turns one page of consumption bills into a call on BillListPresenter's view. The call carries a
 * hasMore flag and the page number the server returned. Failures go to the view's consume-specific
 * error method.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.bill.contract.BillListContract;
import com.hd.smartCharge.ui.me.bill.net.response.ConsumeBillBean;
import com.hd.smartCharge.ui.me.bill.net.response.ConsumeBillItemBean;

import java.util.List;

class ConsumeBillCallback extends BasePresenter<BillListContract.View>.PresenterCallback<ConsumeBillBean> {
    final BillListPresenter outer;
    /**
     * Requested page size, kept to compare with the number of rows returned.
     */
    final int pageSize;

    ConsumeBillCallback(BillListPresenter outer, int pageSize) {
        outer.super();
        this.outer = outer;
        this.pageSize = pageSize;
    }

    @Override
    public void onSuccess(ConsumeBillBean consumeBillBean) {
        if (outer.view == null) {
            return;
        }
        if (consumeBillBean != null) {
            List<ConsumeBillItemBean> list = consumeBillBean.rows;
            boolean hasMore = false;
            if (list != null) {
                // A full page means more may follow: with pageSize 10, 10 rows give hasMore true,
                // 7 rows give false, and a null row list also gives false.
                if (list.size() >= pageSize) {
                    hasMore = true;
                }
            }
            outer.view.showConsumeBills(list, hasMore, consumeBillBean.currentPage);
        } else {
            // A null payload is shown as an empty first page with nothing more to load.
            outer.view.showConsumeBills(null, false, 1);
        }
    }

    @Override
    public void handleFailure(String errCode, String errMsg) {
        if (outer.view == null) {
            return;
        }
        outer.view.onConsumeBillError(errCode, errMsg);
    }
}
