/*
 * Drives the password page. sendVerifyCode starts a VerifyCodeSender and maps its events to the
 * view's countdown and button calls. modifyPassword posts phone, SMS code and new password. A
 * success stops the countdown and hands the returned access token to the view. A LOGIN_INVALID
 * failure goes to onLoginError, and any other failure to onPasswordSetFail.
 */
package com.hd.smartCharge.usercenter.presenter;

import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.usercenter.contract.PasswordContract;
import com.hd.smartCharge.usercenter.net.UUCBaseResponse;
import com.hd.smartCharge.usercenter.net.UucRequest;
import com.hd.smartCharge.usercenter.net.bean.response.LoginInfoResponseBean;

/**
 * Sets a new password with the SMS code sent to the account's phone.
 */
public class PasswordPresenter extends PasswordContract.Presenter {

    /** the user centre's answer to a token that is no longer valid */
    static final int LOGIN_INVALID = 17025;

    /**
     * Cancelled on success and on detach, so no tick reaches the view after either.
     */
    private final VerifyCodeSender codeSender = new VerifyCodeSender();

    @Override
    public void sendVerifyCode(String phone, final boolean resend) {
        codeSender.send(phone, new VerifyCodeSender.Listener() {
            @Override
            public void onSent() {
                if (view != null) {
                    view.onSendCodeResult(false, null);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                // Unlike the login and certification pages, a failed send does not reset the code
                // button here; only the end of the countdown re-enables it.
                if (view != null) {
                    view.onSendCodeResult(true, message);
                }
            }

            @Override
            public void onTick(long secondsLeft) {
                if (view != null) {
                    view.showCountdown(secondsLeft);
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.resetVerifyCodeButton(true);
                }
            }
        });
    }

    @Override
    public void modifyPassword(String phone, String code, String password) {
        new UucRequest<LoginInfoResponseBean>("v1/user/modify_password")
                .addParam("phone", phone)
                .addParam("code", code)
                .addParam("password", password)
                .enqueue(new HttpCallback<UUCBaseResponse<LoginInfoResponseBean>>() {
                    @Override
                    public void onSuccess(UUCBaseResponse<LoginInfoResponseBean> response) {
                        codeSender.cancel();
                        if (view != null) {
                            // A success without a result still counts, with an empty token.
                            view.onPasswordSetSuccess(response.result == null ? "" : response.result.access_token);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view == null) {
                            return;
                        }
                        // The certification and profile presenters test the same LOGIN_INVALID
                        // constant for an invalid token.
                        if (code == LOGIN_INVALID) {
                            view.onLoginError(code);
                        } else {
                            view.onPasswordSetFail(message);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        codeSender.cancel();
        super.detachView();
    }
}
