/*
 * Result of IHDAuth.aKeyToLogin: an integer code and a content string.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface AKeyToLoginCallback {
    void onResult(int code, String content);
}
