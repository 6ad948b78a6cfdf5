/*
 * Drives the pile-details screen over Bluetooth: connectPile queries pile information and
 * sendCommand sends the start-charge command, both through the shared BleChargeManager. Each call
 * shows loading, then hands the manager a new inner callback bound to this presenter; the callback
 * hides loading and passes the bean, a start signal, or a message and code to the view. formatRate
 * and formatBalance build the same bold-value, small-unit text, differing in string resource,
 * decimal count, division by 100 and unit length. A missing view is skipped at every use, so late
 * results are dropped.
 */
package com.hd.smartCharge.ui.ble.presenter;

import android.graphics.Typeface;
import android.text.Spanned;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.ble.bean.BlePileInfoBean;
import com.hd.smartCharge.ui.ble.command.BleChargeManager;
import com.hd.smartCharge.ui.ble.contract.BlePileContract;
import com.hd.smartCharge.ui.ble.contract.BlePileContract.PileView;
import com.hd.smartCharge.util.StringFormatter;

public final class PileInfoPresenter extends BlePileContract.PilePresenter {
    /**
     * Outcome of queryPileInfo from connectPile: success hands the bean to showPileInfo, failure
     * goes to showMessage.
     */
    public final class PileInfoCallback extends PresenterCallback<BlePileInfoBean> {
        /**
         * Held so the callback reads the presenter's current view at delivery time.
         */
        final PileInfoPresenter presenter;

        PileInfoCallback(final PileInfoPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(BlePileInfoBean data) {
            final PileView view = getView(this.presenter);
            if (view != null) {
                view.hideLoading();
                view.showPileInfo(data);
            }
        }

        @Override
        public void handleFailure(String msg, String code) {
            final PileView view = getView(this.presenter);
            if (view != null) {
                view.hideLoading();
                view.showMessage(msg, code);
            }
        }
    }

    /**
     * Outcome of sendStartCharge from sendCommand; a failure is shown the same way as a failed
     * pile query.
     */
    public final class StartChargeCallback extends PresenterCallback<Object> {
        final PileInfoPresenter presenter;

        StartChargeCallback(final PileInfoPresenter presenter) {
            super();
            this.presenter = presenter;
        }

        @Override
        public void onSuccess(Object data) {
            // Success passes no data to the view. It clears the loading and moves on to the
            // charging session.
            final PileView view = getView(this.presenter);
            if (view != null) {
                view.hideLoading();
                view.onStartChargingSuccess();
            }
        }

        @Override
        public void handleFailure(String msg, String code) {
            final PileView view = getView(this.presenter);
            if (view != null) {
                view.hideLoading();
                view.showMessage(msg, code);
            }
        }
    }

    /**
     * Lets the inner callbacks read the inherited view field; callers handle a null result.
     */
    static PileView getView(final PileInfoPresenter presenter) {
        return presenter.view;
    }

    @Override
    public SpannableString formatRate(Context context, float electricity) {
        // electricity is divided by 100 first, so 85 reaches the four-decimal formatter as 0.85;
        // this uses the same resource and three-character unit as the charge screen's unit price.
        final String format = context.getResources().getString(R.string.charging_price_unit, StringFormatter.formatFourDecimals(electricity / 100));
        final SpannableString spannableString = new SpannableString(format);
        // The last three characters are the unit: shrink them and bold the value.
        final int endIndex = spannableString.length() - 3;
        // Example: a 9-character string gives endIndex 6, so characters 6 to 8 are drawn at 40%
        // size and 0 to 5 are bold.
        final RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.4f);
        // Text inserted at either edge of a span does not take on its style.
        spannableString.setSpan(relativeSizeSpan, endIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public SpannableString formatBalance(Context context, float balance) {
        // balance is formatted unscaled with two decimals, unlike formatRate, which divides by
        // 100.
        final String format = context.getResources().getString(R.string.charging_money_unit, StringFormatter.formatTwoDecimals(balance));
        final SpannableString spannableString = new SpannableString(format);
        // The last character is the unit: shrink it and bold the value.
        final int endIndex = spannableString.length() - 1;
        // Example: a 6-character string gives endIndex 5, so only index 5 is shrunk and 0 to 4 are
        // bold.
        final RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.4f);
        spannableString.setSpan(relativeSizeSpan, endIndex, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        final StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void connectPile(String mac, String pileNO) {
        // The view is read once into a local; with no view the indicator is skipped but the query
        // is still sent.
        final PileView view = this.view;
        if (view != null) {
            view.showLoading();
        }
        BleChargeManager.Companion.getInstance().queryPileInfo(mac, pileNO, new PileInfoCallback(this));
    }

    @Override
    public void sendCommand(final String mac, final String pileNO) {
        // Same pattern as connectPile: loading is shown before the command and StartChargeCallback
        // hides it on either outcome.
        final PileView view = this.view;
        if (view != null) {
            view.showLoading();
        }
        BleChargeManager.Companion.getInstance().sendStartCharge(mac, pileNO, new StartChargeCallback(this));
    }
}
