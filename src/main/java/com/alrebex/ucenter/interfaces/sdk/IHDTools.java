/*
 * Tools contract. checkAuthCode takes the auth code and union id bundled in CheckAuthParams, with
 * or without an explicit appId and appKey. checkTokenExpired, logout, getAuthCode and
 * getAvatorPath also answer through their own callbacks. decrypt returns its result directly, and
 * getAvatorPath also takes an AvatorType and a removeCache flag.
 */
package com.alrebex.ucenter.interfaces.sdk;

import android.content.Context;

import com.alrebex.ucenter.bean.CheckAuthParams;
import com.alrebex.ucenter.interfaces.callback.CheckAuthCallback;
import com.alrebex.ucenter.interfaces.callback.CheckTokenCallback;
import com.alrebex.ucenter.interfaces.callback.GetAuthCodeCallback;
import com.alrebex.ucenter.interfaces.callback.GetAvatorCallback;
import com.alrebex.ucenter.interfaces.callback.LogoutCallback;

public interface IHDTools {
    void checkAuthCode(CheckAuthCallback callback, CheckAuthParams params);

    void checkTokenExpired(String accessToken, String unionId, CheckTokenCallback callback);

    void checkAuthCode(String appId, String appKey, CheckAuthCallback callback, CheckAuthParams params);

    void logout(String accessToken, String unionId, LogoutCallback callback);

    void getAuthCode(String accessToken, String unionId, String appId, GetAuthCodeCallback callback);

    String decrypt(String code);

    void getAvatorPath(String unionId, String accessToken, boolean removeCache, AvatorType type, GetAvatorCallback callback);

    void goBackToOrigin(String appId, Context context);
}
