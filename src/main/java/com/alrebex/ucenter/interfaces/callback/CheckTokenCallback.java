/*
 * Result of IHDTools.checkTokenExpired, given as a single boolean flag.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface CheckTokenCallback {
    void onResult(boolean isAuth);
}
