/*
 * Drives a charging-session screen over Bluetooth: it sends requests through the shared
 * BleChargeManager and turns energy and unit-price numbers into styled text for the view. Each
 * request gets a new inner callback that holds this presenter; on either outcome the callback
 * reads the presenter's view, hides loading and forwards the result, or the message and code.
 * startCharge sends a bind request reported through StopChargeCallback, and stopCharge queries
 * charge info reported through ChargeInfoCallback. The view is null-checked at every use, so a
 * result arriving with no view is dropped.
 */
package com.hd.smartCharge.ui.ble.presenter;

import android.graphics.Typeface;
import android.text.Spanned;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.ble.bean.BleChargeInfoBean;
import com.hd.smartCharge.ui.ble.command.BleChargeManager;
import com.hd.smartCharge.ui.ble.contract.BleChargeContract;
import com.hd.smartCharge.ui.ble.contract.BleChargeContract.ChargeView;
import com.hd.smartCharge.util.StringFormatter;

public final class ChargeInfoPresenter extends BleChargeContract.ChargePresenter {
    /**
     * Receives the outcome of queryChargeInfo sent by stopCharge; both outcomes hide loading
     * first, then show the bean or the message and code.
     */
    public final class ChargeInfoCallback extends PresenterCallback<BleChargeInfoBean> {
        /**
         * Kept so the callback reads the presenter's view when the result arrives, not when the
         * request was sent.
         */
        final ChargeInfoPresenter presenter;

        ChargeInfoCallback(final ChargeInfoPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(BleChargeInfoBean data) {
            final ChargeView view = getView(this.presenter);
            if (view != null) {
                view.hideLoading();
                view.showChargeInfo(data);
            }
        }

        @Override
        public void handleFailure(String msg, String code) {
            final ChargeView view = getView(this.presenter);
            if (view != null) {
                view.hideLoading();
                view.showMessage(msg, code);
            }
        }
    }

    /**
     * Receives the outcome of the bind request sent by startCharge. Success carries no data and
     * only hides and dismisses loading; failure shows a dialog instead of a message.
     */
    public final class StopChargeCallback extends PresenterCallback<Object> {
        final ChargeInfoPresenter presenter;

        StopChargeCallback(final ChargeInfoPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object data) {
            final ChargeView view = getView(this.presenter);
            if (view != null) {
                view.hideLoading();
                view.dismissLoading();
            }
        }

        @Override
        public void handleFailure(String msg, String code) {
            final ChargeView view = getView(this.presenter);
            if (view != null) {
                view.hideLoading();
                view.showDialog(msg, code);
            }
        }
    }

    /**
     * Lets the inner callbacks read the inherited view field; the result may be null, and every
     * caller checks it.
     */
    static ChargeView getView(final ChargeInfoPresenter presenter) {
        return presenter.view;
    }

    @Override
    public SpannableString formatEnergy(Context context, float kwh) {
        // kwh is formatted without scaling. Only formatUnitPrice divides by 100.
        final String format = context.getResources().getString(R.string.charging_power_unit, StringFormatter.formatThreeDecimals(kwh));
        final SpannableString spannableString = new SpannableString(format);
        // The last character is the unit: shrink it and bold the value.
        final int endIndex = spannableString.length() - 1;
        // RelativeSizeSpan(0.4f) draws the unit at 40% of the surrounding size. Example: a
        // 7-character string gives endIndex 6, so index 6 is shrunk and 0 to 5 are bold.
        final RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.4f);
        spannableString.setSpan(relativeSizeSpan, endIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public SpannableString formatUnitPrice(Context context, float unitPrice) {
        // unitPrice is divided by 100 before formatting, so 125 reaches the four-decimal formatter
        // as 1.25; float division keeps the fraction.
        final String format = context.getResources().getString(R.string.charging_price_unit, StringFormatter.formatFourDecimals(unitPrice / 100));
        final SpannableString spannableString = new SpannableString(format);
        // The last three characters are the unit: shrink them and bold the value.
        final int endIndex = spannableString.length() - 3;
        // Example: a 10-character string gives endIndex 7, so characters 7 to 9 are shrunk and 0
        // to 6 are bold.
        final RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.4f);
        spannableString.setSpan(relativeSizeSpan, endIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void startCharge(String mac) {
        // Loading is shown before sending so the callback's hideLoading has something to clear;
        // with no view the request is still sent.
        final ChargeView view = this.view;
        if (view != null) {
            view.showLoading();
        }
        BleChargeManager.Companion.getInstance().sendBind(mac, new StopChargeCallback(this));
    }

    @Override
    public void stopCharge(final String mac, final String orderNo) {
        // No loading is shown here, yet ChargeInfoCallback still calls hideLoading before showing
        // the result.
        BleChargeManager.Companion.getInstance().queryChargeInfo(mac, orderNo, new ChargeInfoCallback(this));
    }
}
