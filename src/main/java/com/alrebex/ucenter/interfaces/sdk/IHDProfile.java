/*
 * Profile contract keyed by an access token and union id. The start methods open pages either
 * plainly or for a result, through an Activity, a Fragment or a Context plus a request code.
 * getWebView returns a HeaderWebView, the same type that reloadWebView and setVipLevelImageUrl act
 * on. The avatar is read and written as a plain string.
 */
package com.alrebex.ucenter.interfaces.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

import com.alrebex.ucenter.dsbridge.HeaderWebView;

public interface IHDProfile {
    void startProfilePage(String accessToken, String unionId, int pageType);

    void startProfilePageForResult(String accessToken, String unionId, int pageType, Activity activity, int requestCode);

    void startProfilePageForResultFragment(String accessToken, String unionId, int pageType, Fragment fragment, int requestCode);

    void startProfileCheck(String accessToken, String unionId);

    void closeLoginPage();

    void startVipMemberForResult(String accessToken, String unionId, String url, Context context, int requestCode);

    HeaderWebView getWebView(String accessToken, String unionId, Activity activity);

    void reloadWebView(String accessToken, String unionId, HeaderWebView webView);

    String getUserAvatar();

    void setVipLevelImageUrl(String url, HeaderWebView webView);

    void setUserAvatar(String userAvatar);
}
