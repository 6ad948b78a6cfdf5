/*
 * Every IHDRouter method takes this to report an integer code and a message.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface RouteCallback {
    void onResult(int code, String message);
}
