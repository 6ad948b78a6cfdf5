/*
 * Backs the charge-pile screen. It formats the current unit price as styled text and runs requests
 * for time-based rules, the rule list, pile info and starting a charge. Each callback checks that
 * a view is attached. Where a method first calls showLoading, both of its callbacks hide it again.
 * loadPileCharge hides loading without showing it, and loadChargeRules uses the base
 * ResponseCallback instead of PresenterCallback.
 */
package com.hd.smartCharge.ui.charge.presenter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.ui.charge.contract.ChargePileContract;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.request.StartChargeRequest;
import com.hd.smartCharge.ui.charge.net.response.ChargePileBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.charge.net.response.StartChargeBean;
import com.hd.smartCharge.ui.charge.util.ChargeRuleUtils;

import java.util.List;

public class ChargePresenter extends ChargePileContract.Presenter {

    public SpannableString buildPriceText(Context context, List<ChargeRulesBean> chargeRuleList) {
        // The unit price string built by ChargeRuleUtils from the rule list is inserted into the
        // charging_price_unit resource string.
        String priceStr = context.getResources().getString(R.string.charging_price_unit, ChargeRuleUtils.currentUnitPriceString(chargeRuleList));
        SpannableString priceSpan = new SpannableString(priceStr);
        //价格设置格式
        int start = priceSpan.length() - 3;
        // The last three characters get a 12sp size and everything before them is bold. For a
        // 10-character string, start is 7, so characters 7 to 9 are small and 0 to 6 are bold. The
        // formatted string must have at least three characters for these offsets to be valid.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.txt_size_12sp));
        priceSpan.setSpan(sizeSpan, start, priceSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking on the
        // span.
        priceSpan.setSpan(styleSpan, 0, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return priceSpan;
    }

    public void loadChargeRules(String chargePileCode) {
        if (view != null) {
            view.showLoading();
        }
        // Failure arrives in onFailure with the error message. A null success response only hides
        // loading.
        ChargeRepository.getInstance().queryScheduleTimeDistance(chargePileCode, new ResponseCallback<ChargeRulesBean>() {
            @Override
            public void onSuccess(ChargeRulesBean response) {
                if (view != null) {
                    view.hideLoading();
                    if (response != null) {
                        view.showChargeRule(response);
                    }
                }
            }

            @Override
            public void onFailure(String code, String errMessage) {
                if (view != null) {
                    view.hideLoading();
                    view.showError(code, errMessage);
                }
            }
        });
    }

    public void submitCharge(String pileCode, String applyCode, int chargeType) {
        // The pile code goes in the first argument and an empty string in the second, the reverse
        // of ChargeStatusPresenter.submitCharge. A failure shows the empty state rather than an
        // error message.
        ChargeRepository.getInstance().fetchChargeRules(pileCode, "", applyCode, chargeType, new PresenterCallback<List<ChargeRulesBean>>() {
            @Override
            public void onSuccess(List<ChargeRulesBean> response) {
                if (view != null) {
                    if (response != null) {
                        view.showChargeRules(response);
                    }
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    view.onEmpty();
                }
            }
        });
    }

    public void loadPileCharge(String identifyCode, int chargeType) {
        // Loading is hidden here but never shown by this method.
        ChargeRepository.getInstance().fetchChargePileInfo(identifyCode, chargeType, new PresenterCallback<BaseChargeResponse<ChargePileBean>>() {
            @Override
            public void onSuccess(BaseChargeResponse<ChargePileBean> response) {
                if (view != null) {
                    view.hideLoading();
                    if (response != null) {
                        // A response that arrives without data is reported as a toast with its own
                        // message rather than through handleFailure.
                        if (response.getData() != null) {
                            view.showChargePile(response.getData());
                        } else {
                            view.showResult(response.getMessage());
                        }
                    }
                }
            }

            @Override
            public void handleFailure(String code, String message) {
                if (view != null) {
                    view.hideLoading();
                    // On failure only the message text reaches the view, and the code is dropped.
                    view.showResult(message);
                }
            }
        });
    }

    public void startCharge(StartChargeRequest request) {
        if (view != null) {
            view.showLoading();
        }
        // A non-null response passes its charging order id to showNotice. A null response only
        // hides loading.
        ChargeRepository.getInstance().startCharging(request, new PresenterCallback<StartChargeBean>() {
            @Override
            public void onSuccess(StartChargeBean response) {
                if (view != null) {
                    view.hideLoading();
                    if (response != null) {
                        view.showNotice(response.getChargingOrderId());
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
}
