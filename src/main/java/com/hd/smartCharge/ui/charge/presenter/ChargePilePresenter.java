/*
 * Handles three pile-screen requests: loading a pile's info, loading the charge account, and a
 * bind call on a private pile whose untyped result is read field by field. Results go to the
 * ChargePileOperationContract view only while one is attached. Only startCharge shows and hides a
 * loading indicator.
 */
package com.hd.smartCharge.ui.charge.presenter;

import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.util.JsonUtil;
import com.hd.smartCharge.ui.charge.contract.ChargePileOperationContract;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.net.response.ChargePileBean;
import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi;

public class ChargePilePresenter extends ChargePileOperationContract.Presenter {

    public void startCharge(String pileCode, int type) {
        if (view != null) {
            view.showLoading();
        }
        ChargeRepository.getInstance().fetchChargePileInfo(pileCode, type, new PresenterCallback<BaseChargeResponse<ChargePileBean>>() {
            @Override
            public void onSuccess(BaseChargeResponse<ChargePileBean> response) {
                if (view != null) {
                    view.hideLoading();
                    // A null response only hides loading. A response with null data is shown as a
                    // message built from the response's own code and text.
                    if (response != null) {
                        if (response.getData() != null) {
                            // The request type is passed back with the pile so the view can tell
                            // which lookup produced it.
                            view.showChargePile(response.getData(), type);
                        } else {
                            view.showMessage(response.getCode(), response.getMessage());
                        }
                    }
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    view.hideLoading();
                    view.showMessage(code, message);
                }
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
                        // The account is cached in the repository only after a non-null response.
                        // Failures go to showError here rather than showMessage.
                        ChargeRepository.getInstance().setAccountInfo(response);
                    }
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    view.showError(code, message);
                }
            }
        });
    }

    public void checkPileStatus(String pileCode) {
        // Success reads result, deviceCode and reason from the untyped response by key through
        // JsonUtil and passes them to showStopResult. Failure passes the error code and message to
        // showStartResult.
        PrivatePileApi.instance.bindPile(pileCode, new PresenterCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                if (view != null) {
                    view.showStopResult(JsonUtil.getJsonInt(response, "result"), JsonUtil.getJsonString(response, "deviceCode"), JsonUtil.getJsonString(response, "reason"));
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    view.showStartResult(code, message);
                }
            }
        });
    }
}
