/*
 * Completes an authorization handoff from a deep link. It reads a union id, an auth code and a
 * phone number from the link, asks the SDK to check the code, and turns a successful reply into a
 * JSON LoginAuthBean passed to the registered login callback. Each outcome of the check finishes
 * the activity, either after the callback or after an error toast. A loading dialog covers the
 * wait.
 */
package com.hd.smartCharge.usercenter.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alrebex.ucenter.HDUCenter;
import com.alrebex.ucenter.interfaces.callback.CheckAuthCallback;
import com.alrebex.ucenter.interfaces.callback.LoginCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.net.UUCBaseResponse;
import com.hd.smartCharge.usercenter.net.bean.response.LoginInfoResponseBean;
import com.hd.smartCharge.usercenter.sdk.HDSdkManager;
import com.hd.smartCharge.usercenter.sdk.LoginAuthBean;

import java.lang.reflect.Type;

import cn.alrebex.it.common.ui.widget.dialog.LoadingDialog;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

public final class TranslucentAuthActivity extends Activity {


    public static final class Companion {
    }

    /**
     * Holds no members and serves only as an empty static instance.
     */
    public static final Companion Companion = new Companion();

    private LoadingDialog loadingDialog;

    private final void showLoading() {
        setLoadingVisible(true);
    }

    private final void hideLoading() {
        setLoadingVisible(false);
    }

    /**
     * 处理登录结果
     */
    private final void handleLoginResult(int requestCode, String responseStr, String tel) {
        // A nonzero request code or an empty body counts as failure and gets the same generic
        // message as a bad reply.
        if (requestCode != 0 || TextUtils.isEmpty(responseStr)) {
            hideLoading();
            showErrorAndFinish(getLoginErrorMessage());
            return;
        }
        try {
            // The TypeToken subclass keeps the generic type
            // UUCBaseResponse<LoginInfoResponseBean>, which a plain class literal would lose to
            // erasure.
            Type objectType = new LoginResponseTypeToken().getType();
            final UUCBaseResponse<LoginInfoResponseBean> response = new Gson().fromJson(responseStr, objectType);
            // Success needs a parsed body with code 0 and a non-null result.
            if (response == null || response.code != 0 || response.result == null) {
                hideLoading();
                showErrorAndFinish(getLoginErrorMessage());
                return;
            }
            response.result.phone = tel;
            final LoginAuthBean loginAuthBean = new LoginAuthBean();
            loginAuthBean.setAccess_token(response.result.access_token);
            loginAuthBean.setUnion_id(response.result.union_id);
            // A missing auth_tel becomes an empty phone number rather than null in the JSON.
            loginAuthBean.setPhoneNumber(tel == null ? "" : tel);
            hideLoading();
            // The dialog is hidden before the handoff, because the callback path finishes the
            // activity.
            callLoginCallback(new Gson().toJson(loginAuthBean));
        } catch (JsonSyntaxException e) {
            Logger.error(e.toString());
            hideLoading();
            showErrorAndFinish(getLoginErrorMessage());
        }
    }

    /**
     * 显示错误信息并且在关闭当前界面
     *
     * @param errorStr 错误信息
     */
    private final void showErrorAndFinish(String errorStr) {
        // An empty message falls back to the default login error string.
        if (TextUtils.isEmpty(errorStr)) {
            ToastUtils.showFormatted(getString(R.string.login_error_default));
        } else {
            ToastUtils.showFormatted(errorStr);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * 设置加载框显示状态
     *
     * @param visible 是否显示对话框
     */
    private final void setLoadingVisible(boolean visible) {
        // Skips dialog work once the activity is finishing or destroyed, so no dialog is shown or
        // dismissed on a window that is being torn down.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Showing is skipped when the dialog is already up, while hiding always dismisses.
        if (loadingDialog != null && visible && !loadingDialog.isShowing()) {
            loadingDialog.showDialog();
        }
        if (loadingDialog != null && !visible) {
            loadingDialog.dismiss();
        }
    }


    private final void callLoginCallback(String json) {
        LoginCallback loginCallback = HDUCenter.getLoginCallback();
        if (loginCallback != null) {
            // 17 is passed through as the callback's first argument. If no callback is registered,
            // the result is dropped but the activity still finishes.
            loginCallback.onLoginCallback(17, json);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    private final String getLoginErrorMessage() {
        return getString(R.string.uuc_login_error_2000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = LoadingDialog.create(this, "");
        Uri uri = getIntent().getData();
        if (uri != null) {
            Logger.info("TranslucentAuthActivity", "onCreate data is " + uri);
            final String unionId = uri.getQueryParameter("auth_union_id");
            final String authCode = uri.getQueryParameter("auth_code");
            final String authTel = uri.getQueryParameter("auth_tel");
            showLoading();
            // The result comes back through the callback and goes straight to handleLoginResult
            // with the phone number from the link. If the intent carries no data, no check starts
            // and the loading dialog is never shown.
            HDSdkManager.Companion.getInstance().checkAuthCode(authCode, unionId, new CheckAuthCallback() {
                @Override
                public final void onResult(int requestCode, String s) {
                    Logger.info("TranslucentAuthActivity", "i is " + requestCode);
                    handleLoginResult(requestCode, s, authTel);
                }
            });
        }
    }
}
