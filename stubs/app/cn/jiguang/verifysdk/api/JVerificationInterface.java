/*
 * Stand-in for the JiGuang JVerification SDK (one-key login through the carrier), which no registry
 * serves. It holds only the members the app calls. One-key login is not available here: the
 * availability check answers false and a login attempt reports failure, so the user signs in with
 * phone and verification code.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {

    /** the code a login attempt reports: no carrier verification here */
    public static final int CODE_UNAVAILABLE = 2016;
    public static final String MESSAGE_UNAVAILABLE = "一键登录不可用";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE);
        }
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
                                 AuthPageEventListener eventListener) {
        if (listener != null) {
            listener.onResult(CODE_UNAVAILABLE, MESSAGE_UNAVAILABLE, "");
        }
    }

    public static void dismissLoginAuthActivity(boolean needCloseAnim, RequestCallback<String> callback) {
        if (callback != null) {
            callback.onResult(0, "");
        }
    }
}
