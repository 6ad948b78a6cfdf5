/*
 * Declares the contract between a charge-account view and its presenter: the Presenter, bound to a
 * View through BasePresenter, is asked for an order's state, and results come back through the
 * View callbacks for loading, empty, account, charging info, rules and notices.
 */
package com.hd.smartCharge.ui.charge.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeInfoBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;

import java.util.List;

public interface ChargeAccountContract {

    interface View extends BaseView {

        void showChargeLoading();

        void hideChargeLoading();

        void showEmptyView();

        void showChargeAccount(ChargeAccountBean response);

        void showChargeInfo(ChargeInfoBean response);

        void showMessage(String uuid, String reason);

        void showChargeRules(List<ChargeRulesBean> rules);

        void showNotice(String error);
    }


    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadOrderState(String orderId);
    }

}
