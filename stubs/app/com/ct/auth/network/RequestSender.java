/*
 * Stand-in for a piece of the carrier one-key-login SDK (com.ct.auth), which cannot be had. It holds
 * only the members OneKeyLoginManager calls. No carrier service is reachable here: every request
 * fails, so one-key login reports itself unavailable and the user signs in with phone and code.
 */
package com.ct.auth.network;

/**
 * Sends a request to the carrier's server. There is none here, so every request fails.
 */
public class RequestSender {

    public static final String UNAVAILABLE = "一键登录不可用";

    public static void send(String requestType, Object request, ResponseCallback callback) {
        if (callback != null) {
            callback.onFailure(UNAVAILABLE);
        }
    }
}
