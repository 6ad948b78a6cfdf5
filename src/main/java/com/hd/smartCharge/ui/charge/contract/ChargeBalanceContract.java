/*
 * Pairs a balance View, which receives account data or a message with a uuid and reason, with a
 * Presenter that loads the account and can be told whether to show loading.
 */
package com.hd.smartCharge.ui.charge.contract;


import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;

public interface ChargeBalanceContract {

    interface View extends BaseView {

        void showMessage(String uuid, String reason);

        void showChargeAccount(ChargeAccountBean response);
    }


    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadAccount(boolean showLoading);
    }

}
