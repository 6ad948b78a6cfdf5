package com.hd.smartCharge.usercenter.contract;

import com.hd.smartCharge.base.presenter.BaseView;

/**
 * Real-name certification: name, id card number and an SMS code.
 */
public interface OperatorCertificationContract {

    interface OperatorCertificationView extends BaseView {

        void onCountdownTick(long time);

        void onCertificationSuccess(String name, String id);

        void onSendCodeResult(boolean failed, String message);

        void onCodeButtonReset(boolean firstTime);

        void onCertificationFailed(String message);

        /**
         * The login is no longer valid.
         */
        void showMessage(int resId);
    }
}
