/*
 * Loads the consumption and recharge bill lists through BillApi. Each call also passes pageSize to
 * its callback, which uses it to judge whether a further page exists. No loading indicator is
 * shown here.
 */
package com.hd.smartCharge.ui.me.bill.presenter;

import com.hd.smartCharge.ui.me.bill.api.BillApi;
import com.hd.smartCharge.ui.me.bill.contract.BillListContract;

public class BillListPresenter extends BillListContract.Presenter {

    @Override
    public void loadConsumeBills(int currentPage, int pageSize) {
        BillApi.getInstance().queryConsumeOverview(currentPage, pageSize, new ConsumeBillCallback(this, pageSize));
    }

    @Override
    public void loadRechargeBills(int currentPage, int pageSize) {
        BillApi.getInstance().queryRechargeList(currentPage, pageSize, new RechargeBillCallback(this, pageSize));
    }

}
