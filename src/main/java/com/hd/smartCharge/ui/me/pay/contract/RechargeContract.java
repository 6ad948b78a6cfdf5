/*
 * Links the recharge screen to its presenter. The view shows recharge activities, a created order,
 * a payment result and an updated recharge result; the last two carry an order number and an
 * Alipay URL. The presenter declares no members of its own.
 */
package com.hd.smartCharge.ui.me.pay.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.coupon.net.RechargeActivityBean;
import com.hd.smartCharge.ui.me.pay.net.PayOrderBean;

/**
 * 充值
 *
 */
public interface RechargeContract {

    interface RechargeView extends BaseView {
        //展示充值活动
        void showRechargeActivity(RechargeActivityBean item);
        //订单生成成功
        void showPayOrder(PayOrderBean item);
        //支付结果
        void showPayResult(String orderNo, String aliPayUrl);
        //更新订单结果
        void showRechargeResult(String orderNo, String aliPayUrl);
    }

    abstract class RechargePresenter extends BasePresenter<RechargeView> {
    }
}
