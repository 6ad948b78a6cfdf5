/*
 * Callback pair for a request result: the parsed data on success, or a string code and message on
 * failure.
 */
package com.hd.smartCharge.base.net;

public interface ResponseCallback<T> {

  void onSuccess(T data);

  void onFailure(String code, String message);
}
