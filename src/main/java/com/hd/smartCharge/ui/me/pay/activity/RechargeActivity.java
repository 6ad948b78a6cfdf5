/*
 * Top-up screen: the user picks a preset or types an amount, chooses a channel and pays, and any
 * running recharge campaign shows which coupons that amount earns. initViews sets up the presets
 * and asks RechargePresenter for the campaign, which arrives in showRechargeActivity.
 * submitPayment validates the amount and asks the presenter for an order; showPayOrder turns the
 * order into JSON for startPayment, and the onPay* hooks report the outcome. The customer-service
 * header button goes through RechargeCallPermissionHelper before the call dialog opens.
 */
package com.hd.smartCharge.ui.me.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.google.gson.Gson;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.coupon.net.ActivityCouponBean;
import com.hd.smartCharge.ui.me.coupon.net.ActivityCouponListBean;
import com.hd.smartCharge.ui.me.coupon.net.RechargeActivityBean;
import com.hd.smartCharge.ui.me.pay.contract.RechargeContract;
import com.hd.smartCharge.ui.me.pay.net.PayOrderBean;
import com.hd.smartCharge.ui.me.pay.presenter.RechargePresenter;
import cn.alrebex.it.hdtoolkits.number.NumberUtils;
import cn.alrebex.it.hdtoolkits.phone.PhoneUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/charge/payment")
public class RechargeActivity extends PaymentPickActivity implements View.OnClickListener, RechargeContract.RechargeView {
    public static int sourceType = 1;
    /**
     * Preset amounts that highlightCouponAmounts tests against the campaign ranges; filled in
     * initViews.
     */
    private final List<Integer> selectedAmounts = new ArrayList<>();
    /**
     * Set by updateCouponTips when the current amount falls in a coupon range; onPaySuccess reads
     * it to decide whether to show the coupon dialog.
     */
    private boolean hasCoupon = false;
    /**
     * True only when the screen is opened through start; it suppresses the coupon dialog so the
     * result goes straight back to the caller.
     */
    private boolean fromBill = false;
    private CheckedTextView amount10Button;
    private CheckedTextView amount30Button;
    private CheckedTextView amount50Button;
    private CheckedTextView amount100Button;
    private CheckedTextView amount200Button;
    private CheckedTextView amount500Button;
    private RechargeActivityBean activityInfo;
    private TextView wechatPayLabel;

    private void initAmountButtons() {
        couponTipsView = (TextView) findViewById(R.id.pay_coupon_tips);
        wechatPayLabel = (TextView) findViewById(R.id.pay_wechat_pay_tv);
        amount10Button = (CheckedTextView) findViewById(R.id.pay_amount_10);
        amount30Button = (CheckedTextView) findViewById(R.id.pay_amount_30);
        amount50Button = (CheckedTextView) findViewById(R.id.pay_amount_50);
        amount100Button = (CheckedTextView) findViewById(R.id.pay_amount_100);
        amount200Button = (CheckedTextView) findViewById(R.id.pay_amount_200);
        amount500Button = (CheckedTextView) findViewById(R.id.pay_amount_500);
        amount10Button.setOnClickListener(amountClickListener);
        amount30Button.setOnClickListener(amountClickListener);
        amount50Button.setOnClickListener(amountClickListener);
        amount100Button.setOnClickListener(amountClickListener);
        amount200Button.setOnClickListener(amountClickListener);
        amount500Button.setOnClickListener(amountClickListener);
        // The 10 preset is checked and recorded before the text is set, so the onAmountSelected
        // call that setAmountText triggers finds a matching selection.
        amount10Button.toggle();
        selectedAmountId = R.id.pay_amount_10;
        // The limit counts the currency prefix too; for example "¥ 1500" is six characters and
        // fits, and submitPayment then rejects it as too large.
        InputFilter[] filters = {new InputFilter.LengthFilter(6)};
        amountEdit.setFilters(filters);
        setAmountText(10);
    }


    private void updateCouponTips() {
        // Tips appear only while a campaign is active (flag 1), the field holds more than one
        // character and the campaign lists at least one range; otherwise the tips text is cleared.
        if (activityInfo != null && activityInfo.getActFlag() == 1 && amountEdit.getText().length() > 1 && (activityInfo.getCouponList() != null && activityInfo.getCouponList().size() != 0)) {
            final StringBuilder stringBuilder = new StringBuilder();
            // Drops the two-character "¥ " prefix added by the amount watcher. Example: "¥ 200"
            // gives 200, "¥ 0.5" 0.5 and a lone "." 0.
            String moneyStr = amountEdit.getText().subSequence(2, amountEdit.getText().length()).toString();
            double moneyInt = ".".equals(moneyStr) ? 0 : Double.parseDouble(moneyStr);
            boolean isMaxMoney;
            for (int i = 0; i < activityInfo.getCouponList().size(); i++) {
                ActivityCouponListBean activityCouponListBean = activityInfo.getCouponList().get(i);
                // A range matches when lower <= amount < upper, or when amount == upper and no
                // following range starts at or below it. Example with ranges 0–100 and 100–500:
                // 100 fails the first range because the second starts at 100, and then matches the
                // second.
                if (moneyInt >= activityCouponListBean.getUpper()) {
                    isMaxMoney = false;
                    if (moneyInt == activityCouponListBean.getUpper()) {
                        // an amount on the upper bound belongs to the next range if that range starts there
                        isMaxMoney = i == activityInfo.getCouponList().size() - 1 || moneyInt < activityInfo.getCouponList().get(i + 1).getLower();
                    }
                } else {
                    isMaxMoney = true;
                }
                if (moneyInt >= activityCouponListBean.getLower() && isMaxMoney) {
                    if (activityCouponListBean.getCoupon() != null && activityCouponListBean.getCoupon().size() > 0) {
                        for (ActivityCouponBean couponBean : activityCouponListBean.getCoupon()) {
                            // Builds entries such as "2张X，" for every coupon in the matched range;
                            // the trailing separator is trimmed below.
                            stringBuilder.append(couponBean.getCouponCount()).append("张").append(couponBean.getModelName()).append("，");
                        }
                        if (stringBuilder.length() > 1) {
                            stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                        }
                    }
                    // Only the first matching range is used; the method returns here, so later
                    // ranges never overwrite the tips.
                    couponTipsView.setText(getString(R.string.coupon_recharge_activity_tips, activityCouponListBean.getLower(), stringBuilder.toString()));
                    hasCoupon = true;
                    return;
                } else {
                    // Reset for each range that misses, so after a full miss hasCoupon is false.
                    hasCoupon = false;
                }
            }
        }
        couponTipsView.setText("");
    }

    private void highlightCouponAmounts() {
        if (activityInfo != null && activityInfo.getActFlag() == 1 && activityInfo.getCouponList() != null && activityInfo.getCouponList().size() > 0) {
            // Each preset is compared with the ranges inclusively at both ends, unlike
            // updateCouponTips. The first range containing it gives its button the coupon
            // background, and the inner loop stops.
            for (int i : selectedAmounts) {
                for (ActivityCouponListBean couponInfo : activityInfo.getCouponList()) {
                    if (i >= couponInfo.getLower() && i <= couponInfo.getUpper()) {
                        CheckedTextView checkTextView;
                        switch (i) {
                            case 10:
                                checkTextView = amount10Button;
                                break;
                            case 30:
                                checkTextView = amount30Button;
                                break;
                            case 50:
                                checkTextView = amount50Button;
                                break;
                            case 100:
                                checkTextView = amount100Button;
                                break;
                            case 200:
                                checkTextView = amount200Button;
                                break;
                            case 500:
                                checkTextView = amount500Button;
                                break;
                            // Values other than the six presets have no button and are skipped.
                            default:
                                checkTextView = null;
                                break;
                        }
                        if (checkTextView != null) {
                            checkTextView.setBackgroundResource(R.drawable.pay_amount_coupon_btn_selector);
                        }
                        break;
                    }
                }
            }
        }
    }

    private final View.OnClickListener amountClickListener = new View.OnClickListener() {
        @Override
        @RalsaLioInstrumented
        public void onClick(View view) {
            // Only the field text is set here; the matching button gets checked through the
            // watcher and onAmountSelected.
            int amount = 0;
            final int viewId = view.getId();
            if (R.id.pay_amount_10 == viewId) {
                amount = 10;
            } else if (R.id.pay_amount_30 == viewId) {
                amount = 30;
            } else if (R.id.pay_amount_50 == viewId) {
                amount = 50;
            } else if (R.id.pay_amount_100 == viewId) {
                amount = 100;
            } else if (R.id.pay_amount_200 == viewId) {
                amount = 200;
            } else if (R.id.pay_amount_500 == viewId) {
                amount = 500;
            }
            if (amount > 0) {
                setAmountText(amount);
            }
            RalsaLioAutoTrackHelper.trackViewOnClick(view);
        }
    };

    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        // Read in initViews as fromBill.
        intent.putExtra("RechargeActivity.from.bill", true);
        activity.startActivityForResult(intent, requestCode);
    }

    private void showErrorDialog(String message) {
        CommonDialogFragment.newInstance().setTitle(getString(R.string.pay_ment_error))
                .setContent(message)
                .setConfirmText(getString(R.string.pay_dialog_ok))
                .showCancelButton(false)
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    /**
     * Shows the given string resource as an error message with a single confirm button.
     */
    private void showConfirmDialog(int id) {
        CommonDialogFragment.newInstance()
                .showCancelButton(false)
                .setConfirmText(getString(R.string.confirm))
                .setContent(getString(id))
                .setTitle(getString(R.string.pay_ment_error))
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    private void onServiceDialogResult(int buttonId) {
        switch (buttonId) {
            // Button id 0 dials the service number; every other id does nothing.
            case 0:
                PhoneUtils.call(this, "400-000-0000");
                break;
            default:
                break;
        }
    }

    /**
     * Reached only through RechargeCallPermissionHelper, once the call permission is held or has
     * just been granted.
     */
    void showCallServiceDialog() {
        CommonDialogFragment.newInstance()
                .showCancelButton(true)
                .setConfirmText(getString(R.string.call))
                .setContent("400-000-0000")
                .setTitle(getString(R.string.contact_title))
                .setOnButtonClickListener(this::onServiceDialogResult)
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    void showCallPermissionRationale() {
        ToastUtils.show(getString(R.string.text_call_phone_permission_tips));
    }

    /**
     * Shows the same toast as showCallPermissionRationale, so both denial outcomes look alike to
     * the user.
     */
    void showCallPermissionDenied() {
        ToastUtils.show(getString(R.string.text_call_phone_permission_tips));
    }

    private void onCouponDialogResult(int buttonId) {
        switch (buttonId) {
            // Button id 0 opens the coupon list; any other id opens the home ad page.
            case 0:
                ChargeRouter.openCouponList(context);
                break;
            default:
                ChargeRouter.openHomeAd(context);
                break;
        }
    }

    @Override
    public void submitPayment() {
        // Does nothing when the presenter or the field is missing.
        if (presenter != null && amountEdit != null) {
            String money = amountEdit.getText().toString();
            if (!TextUtils.isEmpty(money) && money.contains("¥ ")) {
                String[] littleMoney = money.split("¥ ");
                if (littleMoney.length > 1) {
                    money = littleMoney[1];
                }
            }
            Logger.d("RechargeActivity", "create money is " + money);
            final int messageId;
            // The accepted range is 0.01 to 1000 inclusive. "¥ 1500" gets the oversize message and
            // non-numeric text gets the format-error message, both in a confirm dialog.
            if (NumberUtils.isNumeric(money)) {
                float moneyValue = Float.parseFloat(money);
                if (moneyValue >= 0.01F && moneyValue <= 1000.0F) {
                    // showLoading is matched by hideLoading in showPayOrder or showPayResult; the
                    // campaign id, or "" when there is no campaign, goes with the order.
                    showLoading();
                    ((RechargePresenter) presenter).recharge(moneyValue, payType, activityInfo == null ? "" : activityInfo.getActId());
                    return;
                } else {
                    messageId = R.string.payment_input_money_oversize;
                }
            } else {
                messageId = R.string.payment_input_money_error;
            }
            showConfirmDialog(messageId);
        }
    }

    @Override
    protected void onAmountChanged() {
        // Runs from the amount watcher after every edit, so the coupon tips follow the typed
        // amount.
        updateCouponTips();
    }

    /**
     * createPresenter delegates here, so a subclass has one method to override for a different
     * presenter.
     */
    protected RechargePresenter newPresenter() {
        return new RechargePresenter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void showRechargeActivity(RechargeActivityBean activityData) {
        // Stores the campaign, then recolours the presets inside its ranges and refreshes the tips
        // for the amount already in the field.
        this.activityInfo = activityData;
        highlightCouponAmounts();
        updateCouponTips();
    }

    @Override
    public void showRechargeResult(String msg, String code) {
    }

    @Override
    public void showPayOrder(PayOrderBean orderBean) {
        hideLoading();
        // The order bean is serialized with Gson and passed with the current payType to
        // startPayment; an empty JSON string starts nothing.
        Gson gson = new Gson();
        String rawOrderInfo = gson.toJson(orderBean);
        if (!TextUtils.isEmpty(rawOrderInfo)) {
            startPayment(rawOrderInfo, payType);
        }
    }

    @Override
    public void showPayResult(String status, String message) {
        hideLoading();
        ToastUtils.show(message);
    }

    @Override
    public void onPayError(String status, int paySdk) {
        // The value -7 gets the pay_entry_not_install_wx toast; every other value gets the
        // recharge-failed dialog.
        if (paySdk == -7) {
            ToastUtils.show(getString(R.string.pay_entry_not_install_wx));
        } else {
            showErrorDialog(getString(R.string.pay_entry_recharge_fail));
        }
    }

    @Override
    public void onPaySuccess(String message) {
        ToastUtils.showLong(R.string.payment_result_ok);
        // The coupon dialog needs all four conditions: not opened from the bill, a campaign, an
        // active flag and a coupon-earning amount. In that branch the page stays open and no
        // result is set.
        if (!fromBill && activityInfo != null && activityInfo.getActFlag() == 1 && hasCoupon) {
            CommonDialogFragment.newInstance()
                    .setTitle(getString(R.string.coupon_get_tips_title))
                    .setCancelText(getString(R.string.coupon_check_activities))
                    .setConfirmText(getString(R.string.coupon_check_coupons))
                    .setContent(getString(R.string.coupon_get_tips_content))
                    .setLayoutRes(R.layout.dialog_discount_coupon)
                    .setOnButtonClickListener(this::onCouponDialogResult)
                    .show(getSupportFragmentManager(), "charging_dialog");
        } else {
            // Otherwise RESULT_OK goes back to the caller and the page closes, unless it is
            // already finishing.
            if (!isFinishing()) {
                setResult(Activity.RESULT_OK);
                finishPage();
            }
        }
    }

    @Override
    public void onPayCancelled(String message) {
        showErrorDialog(getString(R.string.pay_entry_cancel_recharge));
    }

    @Override
    protected void onAmountSelected(String littleNum) {
        // Looks up a view id by resource name; for example "50" resolves to pay_amount_50, which
        // checks that preset and unchecks the previous one.
        String idRes = "pay_amount_" + littleNum;
        int id = context.getResources().getIdentifier(idRes, "id", context.getPackageName());
        // getIdentifier returns 0 for unknown names, so an amount such as "75" or "50.0" unchecks
        // the previous preset and leaves selectedAmountId at -1.
        if (id > 0) {
            ((CheckedTextView) findViewById(id)).setChecked(true);
            if (selectedAmountId > 0 && id != selectedAmountId) {
                ((CheckedTextView) findViewById(selectedAmountId)).setChecked(false);
            }
        } else if (selectedAmountId > 0) {
            ((CheckedTextView) findViewById(selectedAmountId)).setChecked(false);
            id = -1;
        } else {
            // With no match and nothing checked, the state stays as it is.
            return;
        }
        selectedAmountId = id;
    }

    @Override
    protected void applyBackgroundColor() {
        // Called by the base onClick when the pay button is tapped without a network.
        showErrorDialog(getString(R.string.payment_network_error_hint));
    }

    @Override
    protected void onDestroy() {
        activityInfo = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after the base handling; the helper ignores any request code other than its
        // own.
        RechargeCallPermissionHelper.onCallPermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void initViews() {
        // super.initViews binds amountEdit and its watcher, which initAmountButtons needs.
        super.initViews();
        setTitleText(getString(R.string.charging_recharge));
        // This header button leads to onHeadRightClick and the customer-service call flow.
        setRightButton(R.string.empty_text, R.drawable.icon_customer_service);
        initAmountButtons();
        wechatPayLabel.setVisibility(View.VISIBLE);
        amount10Button.setVisibility(View.VISIBLE);
        amount30Button.setVisibility(View.VISIBLE);
        amount50Button.setVisibility(View.VISIBLE);
        amount100Button.setVisibility(View.VISIBLE);
        amount200Button.setVisibility(View.VISIBLE);
        amount500Button.setVisibility(View.VISIBLE);
        couponTipsView.setVisibility(View.VISIBLE);

        // Added before the campaign load, so highlightCouponAmounts has presets to test when the
        // campaign arrives.
        selectedAmounts.add(10);
        selectedAmounts.add(500);
        selectedAmounts.add(30);
        selectedAmounts.add(50);
        selectedAmounts.add(100);
        selectedAmounts.add(200);
        fromBill = getIntent().getBooleanExtra("RechargeActivity.from.bill", false);
        ((RechargePresenter) presenter).loadRechargeActivity(1);
    }

    @Override
    protected void onHeadRightClick() {
        // Opens the call dialog directly when the permission is held, and otherwise asks for it;
        // the answer arrives in onRequestPermissionsResult.
        RechargeCallPermissionHelper.requestCallPermission(this);
    }
}
