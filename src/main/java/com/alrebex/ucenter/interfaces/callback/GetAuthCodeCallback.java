/*
 * Result of IHDTools.getAuthCode: an integer code and the auth code string.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface GetAuthCodeCallback {
    void onResult(int code, String authCode);
}
