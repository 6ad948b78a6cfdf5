/*
 * Drives the real-name certification page. A VerifyCodeSender sends the SMS code, and its events
 * become the view's countdown and button calls. submitCertification then posts name, id card
 * number, phone and code. A success stops the countdown and stores status 1 in LoginStorage, which
 * LoginManager.getRealNameAuthStatus reads back. detachView also stops the countdown.
 */
package com.hd.smartCharge.usercenter.presenter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.alrebex.it.common.http.HttpCallback;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.contract.OperatorCertificationContract;
import com.hd.smartCharge.usercenter.net.UUCBaseResponse;
import com.hd.smartCharge.usercenter.net.UucRequest;
import com.hd.smartCharge.usercenter.net.bean.response.OwnerInfoResponseBean;
import com.hd.smartCharge.usercenter.storage.LoginStorage;
import com.hd.smartCharge.usercenter.view.ProtocolLinks;

/**
 * Real-name certification: the SMS code to the account's phone and the submission of name and id
 * card number.
 */
public class OperatorCertificationPresenter extends BasePresenter<OperatorCertificationContract.OperatorCertificationView> {

    /**
     * Shared by sendCode, the success of submitCertification and detachView, so its countdown can
     * be stopped from each.
     */
    private final VerifyCodeSender codeSender = new VerifyCodeSender();

    /**
     * The 《》 part of text opens the agreement through listener.
     */
    public void bindProtocolLink(Context context, TextView textView, String text, final View.OnClickListener listener) {
        if (textView == null) {
            return;
        }
        // Without a listener the text is still set but no LinkMovementMethod is installed, so
        // clickable spans in it do not react to taps.
        if (listener != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(ProtocolLinks.link(text, listener));
    }

    public void sendCode(String phone, final boolean resend) {
        codeSender.send(phone, new VerifyCodeSender.Listener() {
            @Override
            public void onSent() {
                if (view != null) {
                    view.onSendCodeResult(false, null);
                }
            }

            @Override
            public void onFailed(int code, String message) {
                if (view != null) {
                    view.onSendCodeResult(true, message);
                    // true only after a failed first request; a failed resend and the normal end
                    // of the countdown pass false.
                    view.onCodeButtonReset(!resend);
                }
            }

            @Override
            public void onTick(long secondsLeft) {
                if (view != null) {
                    view.onCountdownTick(secondsLeft);
                }
            }

            @Override
            public void onFinish() {
                if (view != null) {
                    view.onCodeButtonReset(false);
                }
            }
        });
    }

    public void submitCertification(final String name, final String idCard, String phone, String code) {
        new UucRequest<OwnerInfoResponseBean>("v1/owner/real_name_auth")
                .addParam("name", name)
                .addParam("id_card", idCard)
                .addParam("phone", phone)
                .addParam("code", code)
                .enqueue(new HttpCallback<UUCBaseResponse<OwnerInfoResponseBean>>() {
                    @Override
                    public void onSuccess(UUCBaseResponse<OwnerInfoResponseBean> response) {
                        // Any success answer counts as certified; the response body is not read.
                        codeSender.cancel();
                        // 1 is the value getRealNameAuthStatus reports for a certified account.
                        LoginStorage.saveRealNameAuth(1);
                        if (view != null) {
                            view.onCertificationSuccess(name, idCard);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        if (view == null) {
                            return;
                        }
                        // A token that is no longer valid gets the login-expired text instead of
                        // the certification failure.
                        if (code == PasswordPresenter.LOGIN_INVALID) {
                            view.showMessage(R.string.uuc_login_error_17025);
                        } else {
                            view.onCertificationFailed(message);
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
