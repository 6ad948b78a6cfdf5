/*
 * Links a charge-account screen to its presenter. loadChargeAccount takes no arguments and answers
 * with showChargeAccount or showError.
 */
package com.hd.smartCharge.ui.me.bill.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;

public interface ChargeAccountContract {
    interface View extends BaseView {
        void showChargeAccount(ChargeAccountBean account);

        void showError(String code, String message);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadChargeAccount();
    }
}
