/*
 * Runs a payment from a JSON order string: pay parses it, takes businessId as the order id, and
 * hands the order to the WeChat or Alipay path by pay type. The WeChat path registers a local
 * broadcast receiver before sending the request and waits for the result broadcast. The Alipay
 * path blocks a background thread on the SDK and posts the result back to the UI thread. Both end
 * in paid, cancelled or failed, which do nothing when no callback is set, so set the pay type and
 * callback before calling pay.
 */
package com.hd.smartCharge.nativepay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.alrebex.it.logger.Logger;

import com.alipay.sdk.app.PayTask;
import com.hd.smartCharge.nativepay.callback.PayCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Pays an order with the pay SDK the pay type names: "wechat_zsj" through WeChat Pay (its result
 * comes back from WXPayEntryActivity as a local broadcast), "alipay_zsj" through Alipay. The end of
 * the payment goes to the PayCallback: paid to onPayStarted, cancelled to onPayError, failed to
 * onPayProgress with the SDK's code (-7 when WeChat is not installed).
 */
public class PayHost {

    public interface PayListener {
    }

    private static final String WECHAT_PAY_RESULT_ACTION = "com.tencent.mm.opensdk.WECHAT_PAY_RESULT_ACTION";
    private static final String WECHAT_PAY_RESULT_EXTRA = "com.tencent.mm.opensdk.WECHAT_PAY_RESULT_EXTRA";
    private static final int WECHAT_NOT_INSTALLED = -7;

    private final Activity activity;
    private String payType;
    private PayCallback payCallback;
    private BroadcastReceiver weChatResultReceiver;

    public PayHost(Activity activity) {
        this.activity = activity;
    }

    public PayHost setPayType(String payType) {
        this.payType = payType;
        return this;
    }

    public PayHost setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    public void pay(String payInfo) {
        JSONObject order;
        try {
            order = new JSONObject(payInfo);
        } catch (JSONException e) {
            Logger.e("PayHost", "pay info is not an order: " + payInfo);
            // Unparseable order text fails with an empty order id and code -1, since no businessId
            // could be read.
            failed("", -1);
            return;
        }
        String orderId = order.optString("businessId");
        // Any pay type other than wechat_zsj, including null, takes the Alipay path.
        if ("wechat_zsj".equals(payType)) {
            payWithWeChat(order, orderId);
        } else {
            payWithAlipay(order.optString("orderStr"), orderId);
        }
    }

    private void payWithWeChat(JSONObject order, final String orderId) {
        String appId = order.optString("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        // Checked before registerApp and before any receiver is set up, so a missing WeChat ends
        // at once with code -7.
        if (!api.isWXAppInstalled()) {
            failed(orderId, WECHAT_NOT_INSTALLED);
            return;
        }
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = order.optString("partnerid");
        req.prepayId = order.optString("prepayid");
        req.packageValue = order.optString("packageValue");
        req.nonceStr = order.optString("noncestr");
        req.timeStamp = order.optString("timestamp");
        req.sign = order.optString("sign");
        // The receiver must be in place before sendReq hands control to WeChat; if sendReq refuses
        // the request, the receiver is removed again and the payment fails with -1.
        listenWeChatResult(orderId);
        if (!api.sendReq(req)) {
            stopListening();
            failed(orderId, -1);
        }
    }

    private void listenWeChatResult(final String orderId) {
        // A receiver left from an earlier payment is removed first, so this host keeps at most one
        // registered and an old order's receiver cannot take this result.
        stopListening();
        weChatResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistered on the first result, so each payment reports once; errCode 0 is
                // paid, -2 is cancelled, and anything else, including a missing extra read as -1,
                // fails with that code.
                stopListening();
                int errCode = intent.getIntExtra(WECHAT_PAY_RESULT_EXTRA, -1);
                if (errCode == 0) {
                    paid(orderId);
                } else if (errCode == -2) {
                    cancelled(orderId);
                } else {
                    failed(orderId, errCode);
                }
            }
        };
        LocalBroadcastManager.getInstance(activity.getApplicationContext())
                .registerReceiver(weChatResultReceiver, new IntentFilter(WECHAT_PAY_RESULT_ACTION));
    }

    private void stopListening() {
        if (weChatResultReceiver != null) {
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(weChatResultReceiver);
            weChatResultReceiver = null;
        }
    }

    private void payWithAlipay(final String orderStr, final String orderId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread;
                // the outcome is then delivered on the UI thread.
                Map<String, String> result = new PayTask(activity).payV2(orderStr, true);
                final String status = result == null ? null : result.get("resultStatus");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            paid(orderId);
                        } else if ("6001".equals(status)) {
                            cancelled(orderId);
                        } else {
                            // Other statuses are reported as their number, e.g. "4000" gives 4000;
                            // a missing or non-numeric status, including null, which parseInt
                            // rejects, gives -1.
                            int code;
                            try {
                                code = Integer.parseInt(status);
                            } catch (NumberFormatException e) {
                                code = -1;
                            }
                            failed(orderId, code);
                        }
                    }
                });
            }
        }, "alipay").start();
    }

    private void paid(String orderId) {
        if (payCallback != null) {
            payCallback.onPayStarted(orderId);
        }
    }

    private void cancelled(String orderId) {
        if (payCallback != null) {
            payCallback.onPayError(orderId);
        }
    }

    private void failed(String orderId, int sdkCode) {
        if (payCallback != null) {
            payCallback.onPayProgress(orderId, sdkCode);
        }
    }
}
