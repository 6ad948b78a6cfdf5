/*
 * Three-way outcome callback: success, cancellation, or an error with an integer code.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface IFingerPrintAuth {
    void onSuccess();

    void onCancel();

    void onError(int code);
}
