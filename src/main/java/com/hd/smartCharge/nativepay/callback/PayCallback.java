/*
 * Callback interface for reporting payment outcomes keyed by order id; of its three methods, only
 * onPayProgress also carries an integer result code.
 */
package com.hd.smartCharge.nativepay.callback;

public interface PayCallback {

    /**
     * 支付成功
     */
    void onPayStarted(String orderId);

    /**
     * 支付失败，code为支付SDK的结果码
     */
    void onPayProgress(String orderId, int code);

    /**
     * 取消支付
     */
    void onPayError(String orderId);

}
