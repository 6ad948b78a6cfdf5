/*
 * Result of IHDAuth.authLogin and authLoginWithAppID: an integer code and a message.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface AuthCallback {
    void onResult(int code, String message);
}
