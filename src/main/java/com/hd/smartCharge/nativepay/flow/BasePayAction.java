/*
 * Abstract base that holds the activity, pay id and listener shared by pay actions; it implements
 * ActionCallback but leaves onComplete to subclasses.
 */
package com.hd.smartCharge.nativepay.flow;

import android.app.Activity;

import com.hd.smartCharge.nativepay.PayHost;

public abstract class BasePayAction implements ActionCallback {
    /**
     * Package-private so subclasses in this package can read it directly.
     */
    final PayHost.PayListener listener;
    private final String payId;
    final Activity activity;

    BasePayAction(Activity activity, String chargeId, PayHost.PayListener callback) {
        this.activity = activity;
        this.payId = chargeId;
        this.listener = callback;
    }
}
