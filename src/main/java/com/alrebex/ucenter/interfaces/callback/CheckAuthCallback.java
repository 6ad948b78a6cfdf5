/*
 * Result of both IHDTools.checkAuthCode overloads: an integer code and a result string.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface CheckAuthCallback {
    void onResult(int code, String result);
}
