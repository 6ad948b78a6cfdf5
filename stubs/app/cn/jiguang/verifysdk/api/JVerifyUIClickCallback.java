/*
 * Stand-in for the JiGuang JVerification SDK (one-key login through the carrier), which no registry
 * serves. It holds only the members the app calls. One-key login is not available here: the
 * availability check answers false and a login attempt reports failure, so the user signs in with
 * phone and verification code.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
