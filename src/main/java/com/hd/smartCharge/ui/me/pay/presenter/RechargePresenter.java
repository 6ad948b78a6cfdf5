/*
 * Starts two independent requests for its view. recharge sends an order through the
 * RechargeManager singleton, and loadRechargeActivity looks up activity info for a whole-number
 * amount through CouponRepository. Each call creates its own callback that reports back to this
 * presenter's view.
 */
package com.hd.smartCharge.ui.me.pay.presenter;

import com.hd.smartCharge.ui.me.coupon.repository.CouponRepository;
import com.hd.smartCharge.ui.me.pay.contract.RechargeContract;
import com.hd.smartCharge.ui.me.pay.recharge.RechargeManager;

/**
 * 充值
 */

public class RechargePresenter extends RechargeContract.RechargePresenter {

    public void recharge(float amount, String payWay, String actId) {
        RechargeManager.getInstance().recharge(amount,payWay,actId,new RechargeCallback(this));
    }

    public void loadRechargeActivity(int amount) {
        CouponRepository.getInstance().queryActivityInfo(amount,new RechargeActivityCallback(this));
    }
}
