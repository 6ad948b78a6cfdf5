/*
 * Links the payment screen to its presenter: the view shows a created order, then the payment
 * result as an order number and an Alipay URL.
 */
package com.hd.smartCharge.ui.me.pay.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.pay.net.PayOrderBean;

/**
 * 充值
 *
 */
public interface PayContract {
    interface PayView extends BaseView {
        void showPayOrder(PayOrderBean item);//订单生成成功
        void showPayResult(String orderNo, String aliPayUrl);//支付结果
    }

    abstract class PayPresenter extends BasePresenter<PayView> {
    }
}
