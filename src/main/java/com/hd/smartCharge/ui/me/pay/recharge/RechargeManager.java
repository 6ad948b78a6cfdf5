/*
 * Sends recharge orders to the server and adapts the HTTP layer's callback to the app's
 * ResponseCallback. getInstance lazily creates one shared instance. recharge wraps the amount, pay
 * way and activity id in a PayOrderRequest, sends it to the recharge endpoint through
 * ChargeRequest, and unwraps the response's data for the caller.
 */
package com.hd.smartCharge.ui.me.pay.recharge;

import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.me.pay.net.PayOrderBean;
import com.hd.smartCharge.ui.me.pay.net.PayOrderRequest;

/**
 * 充值管理类
 */

public class RechargeManager {
    private static RechargeManager instance;
    private RechargeManager(){}
    /**
     * A zero-length array used only as the monitor object while creating the instance.
     */
    private static final byte[] lock=new byte[0];

    public static RechargeManager getInstance(){
        // The outer check skips locking once the instance exists. The inner check, made while
        // holding the lock, stops two threads that both saw null from each creating an instance.
        if(instance==null){
            synchronized (lock){
                if(instance==null){
                    instance=new RechargeManager();
                }
            }
        }
        return instance;
    }

    public void recharge(float amount, String payWay, String actId, final ResponseCallback<PayOrderBean> callback){
        PayOrderRequest actData=new PayOrderRequest(amount,payWay,actId);
        new ChargeRequest<BaseChargeResponse<PayOrderBean>>("api/charging/recharge").body(actData)
                .enqueue(new HttpCallback<BaseChargeResponse<PayOrderBean>>() {
                    @Override
                    public void onSuccess(BaseChargeResponse<PayOrderBean> payOrderBeanBaseChargeResponse) {
                        if(callback!=null){
                            // A null response yields null data rather than an exception. A null
                            // callback makes both paths do nothing.
                            callback.onSuccess(payOrderBeanBaseChargeResponse!=null?payOrderBeanBaseChargeResponse.getData():null);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String message) {
                        if(callback!=null){
                            // The int error code is converted to its decimal string, so 404
                            // becomes "404".
                            callback.onFailure(String.valueOf(errCode),message);
                        }
                    }
                });
    }

}
