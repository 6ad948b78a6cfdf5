/*
 * Wraps an optional ActionCallback so callers can fire onComplete without a null check; with a
 * null callback, invokeCallback does nothing.
 */
package com.hd.smartCharge.nativepay.flow;

public class CallbackDispatcher {
    private final ActionCallback callback;

    public CallbackDispatcher(ActionCallback callback) {
        this.callback = callback;
    }

    public void invokeCallback() {
        ActionCallback callback = this.callback;
        if (callback != null) {
            callback.onComplete();
        }
    }
}
