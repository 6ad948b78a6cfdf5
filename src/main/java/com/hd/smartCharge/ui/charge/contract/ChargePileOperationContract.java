/*
 * Declares the View callbacks for operating a charge pile: pile data with a count, account data,
 * start and stop results keyed by an evse string (stop also carrying an int type), messages and
 * errors; the Presenter adds nothing beyond BasePresenter.
 */
package com.hd.smartCharge.ui.charge.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.net.response.ChargePileBean;

public interface ChargePileOperationContract {

    interface View extends BaseView {
        void showChargePile(ChargePileBean response, int count);
        void showChargeAccount(ChargeAccountBean response);
        void showStartResult(String evse, String result);
        void showStopResult(int type, String evse, String result);
        void showMessage(String uuid, String reason);
        void showError(String code, String msg);
    }


    abstract class Presenter extends BasePresenter<View> {
    }

}
