/*
 * Declares the View callbacks a charge-pile screen receives, covering pile data, single or listed
 * rules, messages, notices, an empty state, a result string and an error code with message; the
 * Presenter only binds to this View through BasePresenter and adds no methods.
 */
package com.hd.smartCharge.ui.charge.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.charge.net.response.ChargePileBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;

import java.util.List;

public interface ChargePileContract {

    interface View extends BaseView {
        void showChargePile(ChargePileBean response);
        void showChargeRule(ChargeRulesBean response);
        void showChargeRules(List<ChargeRulesBean> rules);
        void showMessage(String uuid, String reason);
        void showNotice(String error);
        void onEmpty();

        void showResult(String result);

        void showError(String code, String msg);
    }


    abstract class Presenter extends BasePresenter<View> {
    }

}
