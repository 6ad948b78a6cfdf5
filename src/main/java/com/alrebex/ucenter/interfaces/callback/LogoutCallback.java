/*
 * Result of IHDTools.logout: an integer code and a message.
 */
package com.alrebex.ucenter.interfaces.callback;

public interface LogoutCallback {
    void onLogout(int code, String message);
}
