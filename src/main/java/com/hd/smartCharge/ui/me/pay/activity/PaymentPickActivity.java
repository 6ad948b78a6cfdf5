/*
 * Base screen for picking a payment amount and channel; validation, order creation and result
 * handling are left to subclasses through abstract hooks. initViews wires the channel toggles, the
 * pay button and the amount field. A text watcher keeps the field in its prefixed currency form,
 * reports each edit through onAmountChanged and passes the bare number to onAmountSelected. A
 * subclass calls startPayment with order data, and PayHost results come back through the onPay*
 * hooks. onDestroy detaches the watcher and nulls amountEdit, which the watcher checks before
 * acting.
 */
package com.hd.smartCharge.ui.me.pay.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.base.widget.TextWatcherAdapter;
import com.hd.smartCharge.nativepay.PayHost;
import com.hd.smartCharge.nativepay.callback.PayCallback;
import com.hd.smartCharge.nativepay.network.NetworkUtils;
import com.hd.smartCharge.ui.view.SelectionWatchEditText;

public abstract class PaymentPickActivity<P extends BasePresenter<V>, V extends BaseView> extends BaseChargeMvpActivity<P> implements View.OnClickListener {
    protected SelectionWatchEditText amountEdit;
    /**
     * Channel sent with the order; onClick switches it between the two values, and the checked
     * views follow.
     */
    protected String payType = "alipay_zsj";
    /**
     * Id of the checked preset-amount view, or -1 when none is checked; subclasses read and update
     * it.
     */
    int selectedAmountId = -1;
    TextView couponTipsView;
    private PayHost paymentHelper;
    private TextWatcher amountWatcher;
    private CheckedTextView alipayCheckedView;
    private CheckedTextView wechatCheckedView;
    private TextView couponTipsLabel;

    protected abstract void submitPayment();

    protected abstract void onAmountChanged();

    protected abstract void onPayError(String status, int paySdk);

    protected abstract void onPaySuccess(String message);

    protected abstract void onPayCancelled(String message);

    protected abstract void onAmountSelected(String res);

    public void startPayment(String payInfo, String type){
        // The PayHost is created on the first payment and reused after that; its type and callback
        // are replaced on every call.
        if (paymentHelper == null) {
            paymentHelper = new PayHost(this);
        }
        paymentHelper.setPayType(type);
        // onPayStarted is forwarded to onPaySuccess, onPayProgress to the subclass onPayError, and
        // the callback's onPayError to onPayCancelled.
        paymentHelper.setPayCallback(new PayCallback() {
            @Override
            public void onPayStarted(String payment) {
                onPaySuccess(payment);
            }

            @Override
            public void onPayProgress(String status, int paySdk) {
                PaymentPickActivity.this.onPayError(status, paySdk);
            }

            @Override
            public void onPayError(String payment) {
                onPayCancelled(payment);
            }
        }).pay(payInfo);
    }

    void setAmountText(int amount) {
        if (amountEdit != null) {
            amountEdit.setText(String.valueOf(amount));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charging_payment_pick;
    }

    protected abstract void applyBackgroundColor();

    @Override
    @RalsaLioInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_alipay_tv:
            case R.id.pay_alipay_checked_btn:
                payType = "alipay_zsj";
                alipayCheckedView.setChecked(true);
                wechatCheckedView.setChecked(false);
                break;
            case R.id.pay_wechat_pay_tv:
            case R.id.pay_wechat_checked_btn:
                payType = "wechat_zsj";
                alipayCheckedView.setChecked(false);
                wechatCheckedView.setChecked(true);
                break;
            case R.id.pay_btn:
                // Without a network the order is not submitted, and applyBackgroundColor handles
                // the case instead.
                if (NetworkUtils.isNetworkConnected(this)) {
                    submitPayment();
                } else {
                    applyBackgroundColor();
                }
                break;
            case R.id.view_title_bar_left_icon:
                finish();
                break;
            default:
                break;
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (amountEdit != null) {
            // The watcher is detached before the field is nulled; any late callback also finds
            // amountEdit null and does nothing.
            amountEdit.removeTextChangedListener(amountWatcher);
            amountEdit = null;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        couponTipsLabel = (TextView) findViewById(R.id.tv_payment_input_tag);
        alipayCheckedView = (CheckedTextView) findViewById(R.id.pay_alipay_checked_btn);
        wechatCheckedView = (CheckedTextView) findViewById(R.id.pay_wechat_checked_btn);
        alipayCheckedView.setOnClickListener(this);
        wechatCheckedView.setOnClickListener(this);
        findViewById(R.id.pay_alipay_tv).setOnClickListener(this);
        findViewById(R.id.pay_wechat_pay_tv).setOnClickListener(this);

        amountEdit = (SelectionWatchEditText) findViewById(R.id.pay_amount_edit);
        amountWatcher = new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (amountEdit != null && couponTipsLabel != null) {
                    // The setText calls below re-enter this method. For example, typing 5 into an
                    // empty field formats it through payment_input_value, and the nested call sees
                    // the prefix and hides the tips label. Clearing the bare prefix re-enters with
                    // empty text, which shows the label.
                    if (TextUtils.isEmpty(s)) {
                        couponTipsLabel.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(s) && !s.toString().contains("¥")) {
                        amountEdit.setText(getString(R.string.payment_input_value, s));
                    } else if (s.toString().equals("¥ ")) {
                        amountEdit.setText("");
                    } else {
                        couponTipsLabel.setVisibility(View.GONE);
                    }
                    // Keeps the cursor at the end after each rewrite, so the next typed digit goes
                    // after the number; onAmountChanged then runs on every pass, nested ones
                    // included.
                    amountEdit.setSelection(amountEdit.getText().length());
                    onAmountChanged();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // strip the currency prefix so only the number is passed on
                String littleNum = s.toString();
                // Example: "¥ 50" passes "50" on, while text without the prefix, such as the bare
                // digits typed before formatting, passes on unchanged.
                if (littleNum.contains("¥ ")) {
                    String[] arrayNum = littleNum.split("¥ ");
                    if (arrayNum.length > 1) {
                        littleNum = arrayNum[1];
                    }
                }
                onAmountSelected(littleNum);
            }
        };
        amountEdit.addTextChangedListener(amountWatcher);
        amountEdit.setMEdittextSelectionChangeListener(new SelectionWatchEditText.SelectionChangeListener() {
            @Override
            public void onSelectionChanged(int selStart, int selEnd) {
                // Any cursor move is pushed back to the end, so the user cannot edit inside the
                // currency prefix.
                amountEdit.setSelection(amountEdit.length());
            }
        });
        findViewById(R.id.pay_btn).setOnClickListener(this);
    }

}
