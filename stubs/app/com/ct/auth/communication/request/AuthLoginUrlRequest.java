/*
 * Stand-in for a piece of the carrier one-key-login SDK (com.ct.auth), which cannot be had. It holds
 * only the members OneKeyLoginManager calls. No carrier service is reachable here: every request
 * fails, so one-key login reports itself unavailable and the user signs in with phone and code.
 */
package com.ct.auth.communication.request;

public class AuthLoginUrlRequest {
    private String state;
    private String token;

    public void setState(String state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getState() {
        return state;
    }

    public String getToken() {
        return token;
    }
}
