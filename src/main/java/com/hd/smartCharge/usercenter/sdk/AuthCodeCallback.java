/*
 * Receives the auth code requested for a VIP link; when a code arrives it opens the VIP member
 * page with the code, union id and status bar height added to the link, and when the code is null
 * or empty it only logs the result code.
 */
package com.hd.smartCharge.usercenter.sdk;

import android.content.Context;
import android.text.TextUtils;


import com.alrebex.ucenter.HDUCenter;
import com.alrebex.ucenter.HDLog;
import com.alrebex.ucenter.interfaces.callback.GetAuthCodeCallback;

final class AuthCodeCallback implements GetAuthCodeCallback {
    final String url;
    final String unionId;
    final float scale;
    final String accessToken;
    final Context context;

    AuthCodeCallback(String url, String unionId, float scale, String accessToken, Context context) {
        this.url = url;
        this.unionId = unionId;
        this.scale = scale;
        this.accessToken = accessToken;
        this.context = context;
    }

    @Override
    public final void onResult(int code, String authCode) {
        if(!TextUtils.isEmpty(authCode)) {
            // The link must already carry a query, since every parameter is joined with "&"; for
            // example, code "A1", union "U" and scale 24.0 give url +
            // "&authCode=A1&unionId=U&statusBarHeight=24.0&showHead=true".
            String baseUrl = this.url + "&authCode=" + authCode + "&unionId=" + this.unionId + "&statusBarHeight=" + this.scale + "&showHead=true";
            HDUCenter.getProfile().startVipMemberForResult(this.accessToken, this.unionId, baseUrl, this.context, 0);
        } else {
            HDLog.logDebug("HDSDKManager", "AuthCode Error! code = " + code);
        }

    }
}
