/*
 * Contract for the password page: the presenter sends the SMS code and submits phone, code and new
 * password, and the view gets the countdown, the send result, success with a token, or a failure.
 */
package com.hd.smartCharge.usercenter.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;

/**
 * Setting a new password with an SMS code.
 */
public interface PasswordContract {

    interface View extends BaseView {

        void showCountdown(long time);

        void onSendCodeResult(boolean isError, String msg);

        void resetVerifyCodeButton(boolean isEnable);

        /**
         * token is the access token from the answer, or empty when the answer carries none.
         */
        void onPasswordSetSuccess(String token);

        void onPasswordSetFail(String message);

        /**
         * The login is no longer valid.
         */
        void onLoginError(int errorCode);
    }

    abstract class Presenter extends BasePresenter<View> {

        public abstract void modifyPassword(String phone, String code, String password);

        public abstract void sendVerifyCode(String phone, boolean resend);
    }
}
