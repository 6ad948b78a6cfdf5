package com.hd.smartCharge.nativepay.callback;

/**
 * Every pay event carries the order id it refers to.
 */
public interface PayCallback {

    /**
     * 开始支付流程
     */
    void onPayStarted(String orderId);

    /**
     * 支付进度
     */
    void onPayProgress(String orderId, int progress);

    /**
     * 支付出错
     */
    void onPayError(String orderId);

}
