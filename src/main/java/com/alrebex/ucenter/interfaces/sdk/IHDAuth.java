/*
 * Authentication contract: aKeyToLogin reports through AKeyToLoginCallback and the two authLogin
 * methods through AuthCallback. The other methods answer at once with a boolean or a list of
 * strings, and updateLoginState passes in a login flag.
 */
package com.alrebex.ucenter.interfaces.sdk;

import com.alrebex.ucenter.interfaces.callback.AKeyToLoginCallback;
import com.alrebex.ucenter.interfaces.callback.AuthCallback;

import java.util.List;

public interface IHDAuth {
    void aKeyToLogin(AKeyToLoginCallback callback);

    void authLogin(AuthCallback callback);

    void authLoginWithAppID(String appId, AuthCallback callback);

    boolean existLoginApp();

    List<String> getExistedAppList();

    boolean isAuthAppExisted();

    boolean startAuthPage(String originAppId, String authToken, String authUnionID, String authTel, String profilePath);

    void updateLoginState(boolean login);
}
