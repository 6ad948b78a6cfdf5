/*
 * Single-method hook that CallbackDispatcher fires through a no-argument onComplete.
 */
package com.hd.smartCharge.nativepay.flow;

public interface ActionCallback {
    void onComplete();
}
