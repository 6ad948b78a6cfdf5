/*
 * Callback that carries an integer code and a string data payload.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface LoginCallback {
    void onLoginCallback(int code, String data);
}
