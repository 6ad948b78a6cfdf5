package com.hd.smartCharge.usercenter.contract;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;

/**
 * The login page by phone: SMS code or password, the agreement, the auth app's return.
 */
public interface LoginContract {

    interface LoginView extends BaseView {

        void showCountdown(long second);

        /**
         * A first login with a code asks for the agreement before it goes on.
         */
        void showAgreementDialog(String phone, String code);

        void onSmsCodeSent(boolean failed, String message);

        void onCountdownFinished(boolean reset);

        void onAuthCancel(String message);

        void showLoginError(String msg);

        void showErrorDialog(int code);

        /**
         * The sign-in succeeded and the login is stored.
         */
        void onLoginSuccess(String phone);
    }

    abstract class LoginPresenter extends BasePresenter<LoginView> {

        /**
         * Makes the two 《》 parts of text the user-protocol and privacy links.
         */
        public abstract void setupProtocolText(Context context, TextView textView, String text,
                                               View.OnClickListener userProtocolListener,
                                               View.OnClickListener privacyListener);

        public abstract void loginWithAgreement(String phone, String code);

        public abstract void requestSmsCode(String phone, boolean resend);

        public abstract void loginByPassword(String phone, String password);

        public abstract void loginByCode(String phone, String code, boolean needAgreement);

        public abstract String getErrorMessage(int code, String message);

        public abstract void onAuthResult(int code, String message, String phone);
    }
}
