/*
 * Drives the login page. SMS codes are requested through a VerifyCodeSender, whose send, tick and
 * finish events are forwarded to the view. Sign-in is by code or password at the user centre, and
 * loginWithAgreement performs the actual code login once any agreement step is done. A successful
 * sign-in, or a valid answer from the auth app in onAuthResult, goes to the user-centre SDK's
 * login callback as JSON with code 17. It is then reported through onLoginSuccess. detachView
 * stops any running countdown.
 */
package com.hd.smartCharge.usercenter.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.alrebex.it.common.http.HttpCallback;
import cn.alrebex.it.common.http.request.BaseRequest;
import cn.alrebex.it.hdtoolkits.app.ContextHolder;

import com.alrebex.ucenter.HDUCenter;
import com.alrebex.ucenter.interfaces.callback.LoginCallback;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.contract.LoginContract;
import com.hd.smartCharge.usercenter.net.UUCBaseResponse;
import com.hd.smartCharge.usercenter.net.UucRequest;
import com.hd.smartCharge.usercenter.net.bean.response.LoginInfoResponseBean;
import com.hd.smartCharge.usercenter.sdk.LoginAuthBean;
import com.hd.smartCharge.usercenter.view.ProtocolLinks;

/**
 * Signs in at the user centre with an SMS code or a password, or with the auth app's answer, and
 * stores the login as the user-centre SDK's login callback does (code 17).
 */
public class DefaultLoginPresenter extends LoginContract.LoginPresenter {

    /**
     * One sender per presenter, so its countdown can be cancelled after sign-in and on detach.
     */
    private final VerifyCodeSender codeSender = new VerifyCodeSender();

    @Override
    public void setupProtocolText(Context context, TextView textView, String text,
                                  View.OnClickListener userProtocolListener,
                                  View.OnClickListener privacyListener) {
        textView.setText(ProtocolLinks.link(text, userProtocolListener, privacyListener));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void requestSmsCode(String phone, final boolean resend) {
        codeSender.send(phone, new VerifyCodeSender.Listener() {
            @Override
            public void onSent() {
                if (view != null) {
                    view.onSmsCodeSent(false, null);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (view != null) {
                    view.onSmsCodeSent(true, message);
                    // Passes true only when a first request fails (resend false); a failed resend
                    // and the normal end of the countdown pass false.
                    view.onCountdownFinished(!resend);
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
                    view.onCountdownFinished(false);
                }
            }
        });
    }

    @Override
    public void loginByCode(String phone, String code, boolean needAgreement) {
        // With needAgreement the login stops at the agreement dialog, which gets phone and code so
        // the page can resume it later.
        if (needAgreement) {
            if (view != null) {
                view.showAgreementDialog(phone, code);
            }
        } else {
            loginWithAgreement(phone, code);
        }
    }

    @Override
    public void loginWithAgreement(String phone, String code) {
        login(new UucRequest<LoginInfoResponseBean>("v1/user/login_by_code").addParam("code", code), phone);
    }

    @Override
    public void loginByPassword(String phone, String password) {
        login(new UucRequest<LoginInfoResponseBean>("v1/user/login_by_password").addParam("password", password), phone);
    }

    /**
     * Both login kinds share this path. The caller adds code or password, this adds the phone, and
     * the endpoint chosen by the caller decides which check the server makes.
     */
    private void login(BaseRequest<UUCBaseResponse<LoginInfoResponseBean>> request, final String phone) {
        request.addParam("phone", phone)
                .enqueue(new HttpCallback<UUCBaseResponse<LoginInfoResponseBean>>() {
                    @Override
                    public void onSuccess(UUCBaseResponse<LoginInfoResponseBean> response) {
                        // A success answer without a result is handled as a failure with the
                        // answer's own code and message, so the view gets showLoginError and
                        // nothing is stored.
                        if (response.result == null) {
                            onFailure(response.code, response.msg);
                            return;
                        }
                        // The countdown stops only once a login result exists.
                        codeSender.cancel();
                        saveLogin(response.result, phone);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view != null) {
                            view.showLoginError(message);
                        }
                    }
                });
    }

    /**
     * Wraps token, union id and phone in a LoginAuthBean and sends it as JSON with code 17 through
     * the registered login callback. With no callback registered nothing is passed on, yet the
     * view still gets onLoginSuccess. A null phone is sent as an empty string.
     */
    private void saveLogin(LoginInfoResponseBean result, String phone) {
        LoginAuthBean loginAuthBean = new LoginAuthBean();
        loginAuthBean.setAccess_token(result.access_token);
        loginAuthBean.setUnion_id(result.union_id);
        loginAuthBean.setPhoneNumber(phone == null ? "" : phone);
        LoginCallback loginCallback = HDUCenter.getLoginCallback();
        if (loginCallback != null) {
            loginCallback.onLoginCallback(17, new Gson().toJson(loginAuthBean));
        }
        if (view != null) {
            view.onLoginSuccess(phone);
        }
    }

    @Override
    public String getErrorMessage(int code, String message) {
        // Two codes get local texts from resources; any other code keeps the server's message.
        if (code == 2000) {
            return ContextHolder.getContext().getString(R.string.uuc_login_error_2000);
        } else if (code == 17025) {
            return ContextHolder.getContext().getString(R.string.uuc_login_error_17025);
        }
        return message;
    }

    @Override
    public void onAuthResult(int code, String message, String phone) {
        if (view != null) {
            view.hideLoading();
        }
        UUCBaseResponse<LoginInfoResponseBean> response = null;
        // Only code 0 with a non-empty message is parsed; message then holds a user-centre login
        // answer as JSON.
        if (code == 0 && !TextUtils.isEmpty(message)) {
            try {
                response = new Gson().fromJson(message,
                        new TypeToken<UUCBaseResponse<LoginInfoResponseBean>>() { }.getType());
            } catch (JsonSyntaxException e) {
                response = null;
            }
        }
        // Unparseable JSON, a non-zero answer code or a missing result all end in the error dialog
        // for code 2000, and nothing is stored.
        if (response == null || response.code != 0 || response.result == null) {
            if (view != null) {
                view.showErrorDialog(2000);
            }
            return;
        }
        saveLogin(response.result, phone);
    }

    @Override
    public void detachView() {
        codeSender.cancel();
        super.detachView();
    }
}
