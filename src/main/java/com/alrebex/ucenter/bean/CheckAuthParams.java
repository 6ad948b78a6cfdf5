/*
 * Holds an auth code and union id, set once in the constructor and read through getters; passed to
 * IHDTools.checkAuthCode.
 */
package com.alrebex.ucenter.bean;

public class CheckAuthParams {
    private String authCode;
    private String unionId;

    public CheckAuthParams(String authCode, String unionId) {
        this.authCode = authCode;
        this.unionId = unionId;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getUnionId() {
        return unionId;
    }
}
