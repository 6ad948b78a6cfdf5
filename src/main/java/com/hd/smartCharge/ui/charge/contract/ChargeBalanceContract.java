package com.hd.smartCharge.ui.charge.contract;

import b.j_2;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;

/**
 * Pairs the balance screen with its presenter. The view shows the account or a message.
 */
@j_2
public interface ChargeBalanceContract {

    @j_2
    interface View extends BaseView {

        void showMessage(String uuid, String reason);

        void showChargeAccount(ChargeAccountBean response);
    }


    @j_2
    abstract class Presenter extends BasePresenter<View> {
    }

}
