/*
 * Drives a charging-status screen through ChargeRepository. It stops a scheduled charge, queries
 * the charge info of an order, loads rules and the account, and runs a stop-charging call. Each
 * callback checks that a view is attached before using it. The failure handlers of submitCharge
 * and loadAccount are empty, so the view receives nothing when those requests fail.
 */
package com.hd.smartCharge.ui.charge.presenter;

import com.hd.smartCharge.ui.charge.contract.ChargeAccountContract;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeInfoBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;

import java.util.List;

public class ChargeStatusPresenter extends ChargeAccountContract.Presenter {

    @Override
    public void loadOrderState(String orderId) {
        // This calls stopScheduleCharging. Success shows the charge loading state and failure
        // hides it, and neither path shows a message.
        ChargeRepository.getInstance().stopScheduleCharging(orderId, new PresenterCallback<Object>() {

            @Override
            public void onSuccess(Object response) {
                if (view != null) {
                    view.showChargeLoading();
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    view.hideChargeLoading();
                }
            }
        });
    }

    public void loadChargeInfo(String orderId, int chargeType) {
        ChargeRepository.getInstance().queryChargingInfo(orderId, chargeType, new PresenterCallback<ChargeInfoBean>() {
            @Override
            public void onSuccess(ChargeInfoBean response) {
                if (view != null) {
                    if (response != null) {
                        // A null success response leaves the view untouched.
                        view.showChargeInfo(response);
                    }
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    // Failure passes only the code to showNotice, and the message is dropped.
                    view.showNotice(code);
                }
            }
        });
    }

    public void submitCharge(String identifyCode, String applyCode, int chargeType) {
        // The identify code goes in the second argument with an empty first one, the reverse of
        // ChargePresenter.submitCharge.
        ChargeRepository.getInstance().fetchChargeRules("", identifyCode, applyCode, chargeType, new PresenterCallback<List<ChargeRulesBean>>() {
            @Override
            public void onSuccess(List<ChargeRulesBean> response) {
                if (view != null) {
                    if (response != null) {
                        view.showChargeRules(response);
                    }
                }
            }

            // The view gets no call on failure.
            @Override
            public void handleFailure(String code, String message) {

            }
        });
    }

    public void loadAccount() {
        ChargeRepository.getInstance().fetchChargeAccount(new PresenterCallback<ChargeAccountBean>() {
            @Override
            public void onSuccess(ChargeAccountBean response) {
                if (view != null) {
                    if (response != null) {
                        view.showChargeAccount(response);
                        // The account is cached only after a non-null response has been shown.
                        ChargeRepository.getInstance().setAccountInfo(response);

                    }
                }
            }

            @Override
            public void handleFailure(String code, String message) {

            }
        });
    }

    public void startCharge(String pileCode, String applyCode, int chargeType) {
        if (view != null) {
            view.showLoading();
        }
        // This calls stopCharging. Loading is hidden even for a null success response.
        ChargeRepository.getInstance().stopCharging(pileCode, applyCode, chargeType, new PresenterCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (view != null) {
                    view.hideLoading();
                    // Any non-null string switches the view to its empty view, and the string's
                    // content is never read.
                    if (response != null) {
                        view.showEmptyView();
                    }
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    // Failure hides loading first, then shows the code and message.
                    view.hideLoading();
                    view.showMessage(code, message);
                }
            }
        });
    }
}
