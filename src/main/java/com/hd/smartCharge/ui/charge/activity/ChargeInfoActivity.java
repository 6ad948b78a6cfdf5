/*
 * Shows the live state of one charging order and keeps it current by polling. onResume starts a
 * fast loop on pollHandler that asks the ChargeStatusPresenter for the order every second. The
 * presenter answers through showChargeInfo, showChargeAccount and showChargeRules; showChargeInfo
 * stores the bean and runs refreshViews, which drives the update methods that redraw status,
 * power, price, estimates and pile details. Once the order is seen charging with nonzero power, or
 * in status 5, polling switches to a six-second loop, and status 5 also runs a local countdown to
 * the scheduled time. Status 4 or push code 106 ends polling, and onPause stops both loops.
 */
package com.hd.smartCharge.ui.charge.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.push.PushEvent;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.charge.contract.ChargeAccountContract;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeInfoBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.charge.presenter.ChargeStatusPresenter;
import com.hd.smartCharge.ui.charge.util.ChargeCostCalculator;
import com.hd.smartCharge.ui.charge.util.ChargeRuleUtils;
import com.hd.smartCharge.ui.me.pay.activity.RechargeActivity;
import com.hd.smartCharge.ui.view.RippleBackground;
import com.hd.smartCharge.util.StringFormatter;

import java.util.List;

import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/charge/data")
public class ChargeInfoActivity extends BaseChargeMvpActivity implements View.OnClickListener,
        ChargeAccountContract.View {

    private TextView tvExpectDuration;
    private TextView tvStopInfo;
    private TextView tvPowerCurrent;
    private TextView tvPrice;
    private TextView tvStatus;
    private TextView tvChargeType;
    private TextView tvExpectCharged;
    private TextView tvAccountBalance;
    private TextView tvPileNum;
    private TextView tvParking;
    private TextView tvCountdown;
    private TextView tvPriceTag;
    private TextView tvPowerTip;
    private TextView tvPileService;

    private ImageView ivChargeBall;
    private Button btnRecharge;
    private Button btnStop;
    private RippleBackground rippleBackground;
    /**
     * Account balance taken from the last account bean; the low-balance checks subtract the
     * order's consumed amount from it.
     */
    private float balance;
    /**
     * -1 means no price is known yet; showChargeInfo then derives one from the charge rules, and
     * updateExpectView only divides by it when it is positive.
     */
    private float unitPrice = -1;
    private int chargeStatus;
    /**
     * 1 selects the fast loop (reserveRunnable) and 0 the slow one (pollRunnable); schedulePoll
     * reads it, so set it after stopPolling and before schedulePoll.
     */
    private int pollMode = 1;

    private Handler pollHandler;

    private Runnable pollRunnable;
    private Handler countdownHandler;
    /**
     * Each of these two flags lets its dialog appear at most once per activity instance.
     */
    private boolean lowBalanceShown;
    private boolean peakDialogShown;

    private ChargeAccountBean accountBean;
    private ChargeInfoBean chargeInfo;
    private List<ChargeRulesBean> chargeRules;

    /**
     * Remaining countdown time, decremented field by field by countdownRunnable rather than
     * recomputed from the clock.
     */
    private int countdownHours;
    private int countdownMinutes;
    private int countdownSeconds;
    private Runnable countdownRunnable;
    private boolean countdownRunning = false;
    /**
     * Latest push event code; 106 blocks the stop dialog and the polling restart in onResume.
     */
    private int errorCode;

    /**
     * These three fields are filled by the ARouter injector from the intent extras named in each
     * annotation.
     */
    @Autowired(name = "chargingOrderId")
    String orderId;
    @Autowired(name = "CHARGING_CURRENT_UNIT_PRICE")
    String unitPriceText;
    @Autowired(name = "owner_type")
    int ownerType;
    private LinearLayout layoutDetail;
    private LinearLayout layoutPeak;
    /**
     * Cached fast-loop runnable; like pollRunnable it is built once and reused.
     */
    private Runnable reserveRunnable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charging_info;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void onBackClick() {
        backToMain();
    }

    /**
     * Binds the views and puts "--" placeholders in until the first poll result arrives, and shows
     * the balance from the repository's cached account right away. If the caller passed no unit
     * price, submitCharge is called on the presenter with an empty second argument; otherwise the
     * passed text is parsed and drawn.
     */
    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.v_charge_info_hidden_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        findViewById(R.id.ic_back).setOnClickListener(this);
        btnStop = (Button) findViewById(R.id.charging_info_stop);
        btnStop.setOnClickListener(this);
        rippleBackground = (RippleBackground) findViewById(R.id.rb_charging_stop);
        Logger.logWithTag("ChargeInfoActivity", orderId);
        tvPileNum = (TextView) findViewById(R.id.tv_pile_num);
        tvPileNum.setText(getString(R.string.pile_num, "--"));
        tvParking = (TextView) findViewById(R.id.tv_pile_parking);
        tvParking.setText(getString(R.string.pile_parking, "--"));
        tvAccountBalance = (TextView) findViewById(R.id.account_bill);
        btnRecharge = (Button) findViewById(R.id.charging_recharge);
        btnRecharge.setOnClickListener(this);
        tvExpectDuration = (TextView) findViewById(R.id.tv_expect_charged_duration);
        tvExpectDuration.setText(getString(R.string.charging_info_expect_charged_duration, "--:--"));
        tvStopInfo = (TextView) findViewById(R.id.tv_charging_info_stop);
        tvPowerTip = (TextView) findViewById(R.id.charging_power_tip);
        tvStatus = (TextView) findViewById(R.id.tv_charging_info_status);
        tvChargeType = (TextView) findViewById(R.id.tv_charge_type_value);
        tvChargeType.setText(getString(R.string.charging_info_pick_up_car_time, "--:--"));
        tvExpectCharged = (TextView) findViewById(R.id.tv_expect_charged);
        tvExpectCharged.setText(getString(R.string.charging_info_expect_charged, getString(R.string.charging_info_expect_charged_value,
                "--", "0.00")));
        tvPileService = (TextView) findViewById(R.id.pile_servicer);
        tvPowerCurrent = (TextView) findViewById(R.id.power_current);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPriceTag = (TextView) findViewById(R.id.charging_price_tag);
        layoutDetail = (LinearLayout) findViewById(R.id.layout_charging_detail_info);
        layoutPeak = (LinearLayout) findViewById(R.id.layout_charging_peak_info);
        tvCountdown = (TextView) findViewById(R.id.start_charge_countdown);
        ivChargeBall = (ImageView) findViewById(R.id.charging_ball);
        accountBean = ChargeRepository.getInstance().getAccountInfo();
        showAccountBalance(accountBean);
        if (TextUtils.isEmpty(unitPriceText)) {
            ((ChargeStatusPresenter) presenter).submitCharge(orderId, "", ownerType);
        } else {
            // Float.parseFloat throws NumberFormatException if the extra is not a number.
            unitPrice = Float.parseFloat(unitPriceText);
            updatePriceView();
        }
    }

    /**
     * Shows the cancel-success toast and returns to the main screen.
     */
    @Override
    public void showChargeLoading() {
        ToastUtils.show(R.string.charging_cancel_ordering_success);
        backToMain();
    }

    @Override
    public void hideChargeLoading() {
        showToast(getString(R.string.charging_cancel_ordering_fail));
    }

    /**
     * Balances below 10 get color_F4C657 and others color_9399A5; nothing happens while the view
     * is not yet bound.
     */
    private void updateBalanceColor() {
        if (tvAccountBalance == null) {
            return;
        }
        if (balance < 10) {
            tvAccountBalance.setTextColor(getResources().getColor(R.color.color_F4C657));
        } else {
            tvAccountBalance.setTextColor(getResources().getColor(R.color.color_9399A5));
        }
    }

    /**
     * notStart is true for status 5. Otherwise tvStopInfo shows the delivered energy with three
     * decimals and the stop button gets its stop label; for status 5 it shows the not-started tip
     * and a cancel label. Reads chargeInfo, so it must not run before a bean has arrived.
     */
    private void updateButtons(boolean notStart) {
        Button btnStop = (Button) findViewById(R.id.charging_info_stop);
        if (!notStart) {
            String price = getString(R.string.charging_power_unit, StringFormatter.formatThreeDecimals(chargeInfo.getElectricityKwh()));
            SpannableString spannableString = new SpannableString(price);
            int len = spannableString.length();
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.txt_size_19sp));
            // The span covers only the final character, from len - 1 to len, drawing it at 19sp.
            spannableString.setSpan(span, len - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvStopInfo.setText(spannableString);
            btnStop.setText(R.string.charging_info_stop);
        } else {
            tvStopInfo.setText(R.string.charging_unstart_tips);
            btnStop.setText(R.string.charging_cancel_ordering);
        }
        tvPowerCurrent.setVisibility(notStart ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Maps chargeStatus to the status label. The whole switch is skipped while the label already
     * shows the start-failure text set by onEvent for code 106, so later polls cannot overwrite
     * it. The status is stored first either way, since showStopDialog and onResume read it.
     */
    private void updateStatusView() {
        chargeStatus = chargeInfo.getChargeStatus();
        if (!getString(R.string.start_charging_fail).equals(tvStatus.getText().toString())) {
            switch (chargeStatus) {
                case 1:
                    setStatusText(R.string.charging_build_order, false);
                    break;
                case 2:
                    // A power of -1 or 0 counts as paused, the same test updatePeakState uses for
                    // its peak layout.
                    if (chargeInfo.getChargePower() == -1
                            || chargeInfo.getChargePower() == 0) {
                        setStatusText(R.string.charging_pause_status, true);
                    } else {
                        setStatusText(R.string.charging_tip, true);
                        if (null != rippleBackground) {
                            rippleBackground.startRippleAnimation();
                        }
                        // First time charging is seen: switch from fast polling to the slower interval
                        if (pollMode == 1) {
                            hideLoading();
                            // stopPolling clears the fast loop first so the two loops never run
                            // together; schedulePoll then posts pollRunnable at once and every
                            // 6000 ms after.
                            pollMode = 0;
                            stopPolling();
                            schedulePoll(6000);
                            tvPriceTag.setText(getString(R.string.pile_pay_info));
                        }
                    }
                    break;
                case 3:
                    setStatusText(R.string.charging_stop_now, false);
                    break;
                case 4:
                    // Shows the final balance as account balance minus this order's consumed
                    // amount, e.g. 30.00 - 21.50 gives 8.50.
                    if (null != tvAccountBalance && null != accountBean) {
                        float b = accountBean.getBalance() - chargeInfo.getConsumeAmount();
                        tvAccountBalance.setText(getString(R.string.charging_account_balance, StringFormatter.formatTwoDecimals(b)));
                    }
                    if (null != rippleBackground) {
                        rippleBackground.stopRippleAnimation();
                    }
                    hideLoading();
                    setStatusText(R.string.charging_stop, false);
                    // Polling stops before the bill page opens and the activity finishes, so no
                    // further polls are posted.
                    stopPolling();
                    ChargeRouter.openBillDetail(this, orderId, 0, false, ownerType);
                    finish();
                    break;
                case 5:
                    setStatusText(R.string.charging_status_order, false);
                    tvPriceTag.setText(getString(R.string.reserve_electricity_unit_price));
                    break;
                case 6:
                    setStatusText(R.string.charging_reconnect, false);
                    break;
            }
        }
    }


    /**
     * Fills the duration and charge-type lines from chargeInfo, then refreshes the buttons and may
     * raise the low-balance dialog. Schedule times of 0 or less show "00:00", and a charge type
     * not handled below leaves the type line with empty text.
     */
    private void updateTimeView() {
        tvExpectDuration.setText(getString(R.string.charging_info_expect_charged_duration, ChargeRuleUtils.formatDuration(chargeInfo.getChargingTime())));
        String type = "";
        // Uses the bean's owner type here, not the injected ownerType field; type 2 never shows
        // the charge-type line.
        if (chargeInfo.getOwnerType() == 2) {
            tvChargeType.setVisibility(View.GONE);
        } else {
            if (chargeInfo.getChargeType() == 1) {
                long time = chargeInfo.getScheduleTime();
                type = getString(R.string.charging_info_pick_up_car_time, time > 0 ? TimeUtils.formatMillis(time, DateFormats.hourMinute) : "00:00");
                tvChargeType.setVisibility(View.VISIBLE);
            } else if (chargeInfo.getChargeType() == 3) {
                long time = chargeInfo.getScheduleTime();
                type = getString(R.string.charging_info_expect_start_time, time <= 0 ? "00:00" : TimeUtils.formatMillis(time, DateFormats.dateTimeMin));
                // Type 3 reuses tvExpectDuration for the start time, replacing the duration
                // written above, and puts the end time on the type line.
                tvExpectDuration.setText(type);
                time = chargeInfo.getScheduleEndTime();
                type = getString(R.string.charging_info_expect_end_time, time > 0 ? TimeUtils.formatMillis(time, DateFormats.dateTimeMin) : "00:00");
                tvChargeType.setVisibility(View.VISIBLE);
            } else if (chargeInfo.getChargeType() == 2) {
                // The fixed amount is in hundredths, so 5000 shows as 50.00; a negative amount
                // shows "0".
                type = getString(R.string.charging_info_charging_amount, chargeInfo.getFixedAmount() < 0 ? "0" : getString(R.string.charging_money_unit, StringFormatter.formatTwoDecimals(chargeInfo.getFixedAmount() / 100f)));
                tvChargeType.setVisibility(View.VISIBLE);
            } else if (chargeInfo.getChargeType() == 5) {
                type = getString(R.string.charging_info_expect_charged_value_kwh_tips, StringFormatter.formatTwoDecimals((float) chargeInfo.getBatteryCharging()));
                tvChargeType.setVisibility(View.VISIBLE);
            } else if (chargeInfo.getChargeType() == 4) {
                long time = chargeInfo.getScheduleEndTime();
                if (time > 0) {
                    type = getString(R.string.charging_info_expect_end_time, TimeUtils.formatMillis(time, DateFormats.dateTimeMin));
                    tvChargeType.setVisibility(View.VISIBLE);
                } else {
                    tvChargeType.setVisibility(View.GONE);
                }
            }
            tvChargeType.setText(type);
        }
        updateButtons(chargeStatus == 5);
        // Example: balance 30.00 with 21.50 consumed gives 8.50, which is at most 10, so the
        // dialog opens and lowBalanceShown keeps it from reopening on later polls.
        float b = balance - chargeInfo.getConsumeAmount();
        Logger.log("%balanceValue% = " + balance + "; $consumeAmount$ = " + chargeInfo.getConsumeAmount());
        if (b <= 10f && !lowBalanceShown) {
            CommonDialogFragment.Companion.newInstance()
                    .setTitle(getString(R.string.dialog_charging_alarm_title))
                    .setConfirmText(getString(R.string.dialog_charging_recharge))
                    .setCancelText(getString(R.string.dialog_charging_cancel))
                    .setContent(getString(R.string.dialog_charging_alarm_content))
                    .setOnResultListener(this::onAlarmRechargeResult)
                    .show(getSupportFragmentManager(), "charging_dialog");
            lowBalanceShown = true;
        }
    }

    /**
     * Draws unitPriceText through the charging_price_unit template with the last three characters
     * at 12sp and everything before them bold. The split is by length, so the template's tail must
     * stay three characters long for the styles to line up.
     */
    private void updatePriceView() {
        String priceText = getString(R.string.charging_price_unit, unitPriceText);
        SpannableString spannable = new SpannableString(priceText);
        int start = spannable.length() - 3;
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.txt_size_12sp));
        spannable.setSpan(span, start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(boldSpan, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannable);
    }

    /**
     * Owner type 2 and charge types 3, 4 and 5 hide the expected-charge line. Type 2 shows
     * remaining energy from the fixed amount; type 1 shows zeros once the schedule time has passed
     * and the calculator's estimate before it; any other type shows the "--" placeholders.
     */
    private void updateExpectView() {
        if (ownerType == 2) {
            tvExpectCharged.setVisibility(View.GONE);
        } else {
            int type = chargeInfo.getChargeType();
            if (type == 3 || type == 5 || type == 4) {
                tvExpectCharged.setVisibility(View.GONE);
                return;
            }
            String expectValReservation = getString(R.string.charging_info_expect_charged_value,
                    "--", "--");
            if (type == 2) {
                // The positive check skips the -1 sentinel and avoids dividing by zero. Example:
                // fixed 5000, consumed 12.5, price 1.5 gives (50 - 12.5) / 1.5 = 25.000.
                if (unitPrice > 0) {
                    // Remaining fixed amount (cents to yuan) divided by the unit price
                    expectValReservation = getString(R.string.charging_power_unit,
                            StringFormatter.formatThreeDecimals(
                                    (chargeInfo.getFixedAmount() / 100f - chargeInfo.getConsumeAmount())
                                            / unitPrice));
                }
            } else if (type == 1) {
                if (System.currentTimeMillis() >= chargeInfo.getScheduleTime()) {
                    tvExpectCharged.setText(getString(R.string.charging_info_expect_charged,
                            getString(R.string.charging_info_expect_charged_value,
                                    "0.000", "0.00")));
                    return;
                } else {
                    // Only a two-element result is used: index 1 fills the first slot with three
                    // decimals and index 0 the money slot with two; anything else keeps the "--"
                    // text.
                    float[] serVal = ChargeCostCalculator.calculateCharge(chargeInfo, chargeRules);
                    if (null != serVal && serVal.length == 2) {
                        String money = StringFormatter.formatTwoDecimals(serVal[0]);
                        expectValReservation = getString(R.string.charging_info_expect_charged_value, StringFormatter.formatThreeDecimals(serVal[1]), money);
                    }
                }
            }
            tvExpectCharged.setVisibility(View.VISIBLE);
            tvExpectCharged.setText(getString(R.string.charging_info_expect_charged, expectValReservation));
        }
    }

    /**
     * Writes power and current with three decimals, using reported values first. Power is
     * realPower / 1000 (7000 gives 7.000), else current / 1000 times voltage / 1000 (32000 at 220
     * gives 7.040). Current is realCurrent / 1000 (32000 gives 32.000), else realPower / voltage
     * when a voltage is reported. A value with no positive source stays "- -".
     */
    private void updatePowerView() {
        String degpower = "- -";
        String power = "- -";
        if (chargeInfo.getChargePower() == -1
                && chargeInfo.getChargePower() != 0) {
        } else {
            // Fall back to 220 V when the pile reports no voltage
            float voltage = 220;
            if (chargeInfo.getRealVoltage() > 0) {
                voltage = chargeInfo.getRealVoltage();
            }
            if (chargeInfo.getRealPower() > 0) {
                power = StringFormatter.formatThreeDecimals((chargeInfo.getRealPower()
                        / 1000f));
            } else if (chargeInfo.getRealCurrent() > 0) {
                power = StringFormatter.formatThreeDecimals((((chargeInfo.getRealCurrent() / 1000f) * voltage) / 1000f));
            }
            if (chargeInfo.getRealCurrent() > 0) {
                degpower = StringFormatter.formatThreeDecimals((chargeInfo.getRealCurrent() / 1000f));
            } else if (chargeInfo.getRealVoltage() > 0) {
                degpower = StringFormatter.formatThreeDecimals((chargeInfo.getRealPower() / voltage));
            }
        }
        tvPowerCurrent.setText(getString(R.string.charging_info_power_current_value, power, degpower));
    }

    /**
     * Power -1 or 0 swaps the detail layout for the peak layout and restyles the status label. The
     * pause dialog opens only if none tagged "charging_dialog" is attached; every dialog here
     * shares that tag, so any open one, such as the low-balance alert, holds it back until a later
     * poll finds none.
     */
    private void updatePeakState() {
        if (chargeInfo.getChargePower() == -1
                || chargeInfo.getChargePower() == 0) {
            layoutDetail.setVisibility(View.GONE);
            layoutPeak.setVisibility(View.VISIBLE);
            tvStatus.setBackgroundResource(R.drawable.shape_charge_status_peak);
            DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("charging_dialog");
            if (!peakDialogShown && dialog == null) {
                CommonDialogFragment
                        .Companion
                        .newInstance()
                        .setConfirmText(getString(R.string.charging_continue))
                        .setCancelText(getString(R.string.dialog_charging_stop))
                        .setTitle(getString(R.string.charging_pause))
                        .setContent(getString(R.string.charging_info_electricity_peak_tips))
                        .setOnResultListener(this::onPeakDialogResult)
                        .show(getSupportFragmentManager(), "charging_dialog");
                peakDialogShown = true;
            }
        } else {
            layoutDetail.setVisibility(View.VISIBLE);
            layoutPeak.setVisibility(View.GONE);
            tvStatus.setBackgroundResource(R.drawable.shape_charge_status);
        }
    }

    /**
     * Picks the runnable for the current pollMode, building it on first use, and posts it at once;
     * the runnable then reposts itself every postDelay ms. The delay is captured when the runnable
     * is built, so later calls with another value keep the first one. Callers clear the handler
     * first, directly or through onPause, so only one loop is queued.
     */
    private void schedulePoll(long postDelay) {
        if (null == pollHandler) {
            pollHandler = new Handler();
        }
        Handler handler;
        Runnable runnable;
        if (pollMode == 1) {
            if (null == this.reserveRunnable) {
                this.reserveRunnable = () -> pollReserve(postDelay);
            }
            handler = pollHandler;
            runnable = this.reserveRunnable;
        } else {
            if (null == pollRunnable) {
                pollRunnable = () -> pollCharge(postDelay);
            }
            handler = pollHandler;
            runnable = pollRunnable;
        }
        handler.post(runnable);
    }

    /**
     * Removes every pending callback on pollHandler, so both loops stop whatever the mode.
     */
    private void stopPolling() {
        if (pollHandler != null) {
            pollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * One slow-loop tick: requests the order from the presenter and reposts pollRunnable after
     * postDelay; only stopPolling ends the loop.
     */
    private void pollCharge(long postDelay) {
        if (null != presenter) {
            ((ChargeStatusPresenter) presenter).loadChargeInfo(orderId, ownerType);
        }
        pollHandler.postDelayed(pollRunnable, postDelay);
    }

    /**
     * Fast-loop counterpart of pollCharge, reposting reserveRunnable instead.
     */
    private void pollReserve(long postDelay) {
        if (null != presenter) {
            ((ChargeStatusPresenter) presenter).loadChargeInfo(orderId, ownerType);
        }
        pollHandler.postDelayed(reserveRunnable, postDelay);
    }

    /**
     * A true flag puts the charging tag icon at the label's right end; false clears it.
     */
    private void setStatusText(int resId, boolean drawable) {
        if (null != tvStatus) {
            tvStatus.setText(resId);
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    drawable ? R.drawable.icon_charging_tag : 0, 0);
        }
    }

    /**
     * Codes "499" and "401" open the main screen; in every case a missing account is then filled
     * from the repository cache.
     */
    @Override
    public void showNotice(String code) {
        if ("499".equals(code) || "401".equals(code)) {
            MainActivity.start(this);
        }
        if (accountBean == null) {
            accountBean = ChargeRepository.getInstance().getAccountInfo();
            showAccountBalance(accountBean);
        }
    }

    /**
     * Restarts polling in fast mode with one-second spacing.
     */
    @Override
    public void showEmptyView() {
        stopPolling();
        pollMode = 1;
        schedulePoll(1000);
    }

    /**
     * Stores the balance used by the low-balance checks, shows it with two decimals ("--" if
     * formatting gives empty text) and recolors it; skipped while the bean or the view is null.
     */
    private void showAccountBalance(ChargeAccountBean accountBean) {
        if (null == accountBean || null == tvAccountBalance) {
            return;
        }
        balance = accountBean.getBalance();
        String value = StringFormatter.formatTwoDecimals(accountBean.getBalance());
        if (TextUtils.isEmpty(value)) {
            value = "--";
        }
        tvAccountBalance.setText(getString(
                R.string.charging_account_balance, value));
        updateBalanceColor();
    }

    @Override
    public void showMessage(String status, String text) {
        hideLoading();
        ToastUtils.show(text);
    }

    /**
     * The pile number is written only when non-empty, so "--" stays otherwise, and an empty
     * parking number hides its line. The bare schedule time put on the charge-type line is
     * replaced by updateTimeView, which refreshViews runs afterwards, except for owner type 2
     * where that line is hidden.
     */
    private void showPileInfo(String num, String parking) {
        if (null != tvPileNum && !TextUtils.isEmpty(num)) {
            tvPileNum.setText(getString(R.string.pile_num, num));
        }
        if (null != tvParking) {
            if (!TextUtils.isEmpty(parking)) {
                tvParking.setText(getString(R.string.pile_parking, parking));
                tvParking.setVisibility(View.VISIBLE);
            } else {
                tvParking.setVisibility(View.GONE);
            }
        }
        if (null != tvChargeType && null != chargeInfo) {
            long time = chargeInfo.getScheduleTime();
            if (time <= 0) {
                tvChargeType.setText("00:00");
            } else {
                tvChargeType.setText(TimeUtils.formatMillis(time, DateFormats.hourMinute));
            }
        }
    }

    /**
     * Seeds the hour, minute and second fields from the time left until the schedule time and
     * starts a one-second tick. A negative schedule time does nothing, and a time already past
     * shows 00:00:00 without ticking. Example: 3,725,000 ms left gives 3725 s, so 1 h, 2 min, 5 s
     * and "01:02:05".
     */
    private void startCountdown() {
        if (null == chargeInfo) {
            return;
        }
        long targetTimestamp = chargeInfo.getScheduleTime();
        if (targetTimestamp < 0) {
            return;
        }
        long currentTimestamp = System.currentTimeMillis();
        if (currentTimestamp >= targetTimestamp) {
            tvCountdown.setText("00:00:00");
            countdownRunning = false;
            return;
        }
        long difference = targetTimestamp - currentTimestamp;
        long totalSeconds = difference / 1000;
        countdownHours = (int) (totalSeconds / 3600);
        countdownMinutes = (int) ((totalSeconds % 3600) / 60);
        countdownSeconds = (int) (totalSeconds % 60);
        this.tvCountdown.setText(String.format("%02d:%02d:%02d", countdownHours, countdownMinutes, countdownSeconds));

        if (null == countdownHandler) {
            countdownHandler = new Handler();
        }
        if (null == countdownRunnable) {
            // Ticks once per second until the scheduled start time is reached
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    // Borrows like a clock, so 1:00:00 ticks to 0:59:59; at 0:00:00 nothing
                    // reposts, so the tick ends after drawing the zeros.
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        countdownHandler.postDelayed(this, 1000);
                    } else if (countdownMinutes > 0) {
                        countdownMinutes--;
                        countdownSeconds = 59;
                        countdownHandler.postDelayed(this, 1000);
                    } else if (countdownHours > 0) {
                        countdownHours--;
                        countdownMinutes = 59;
                        countdownSeconds = 59;
                        countdownHandler.postDelayed(this, 1000);
                    }
                    tvCountdown.setText(String.format("%02d:%02d:%02d", countdownHours, countdownMinutes, countdownSeconds));
                }
            };
        }
        // The cached runnable is reused on a restart, working from the freshly seeded fields.
        countdownHandler.postDelayed(countdownRunnable, 1000);
        countdownRunning = true;
    }

    /**
     * Clearing countdownRunning lets the next status-5 result in showChargeInfo restart the
     * countdown from the clock.
     */
    private void stopCountdown() {
        if (null == countdownHandler) {
            return;
        }
        countdownHandler.removeCallbacksAndMessages(null);
        countdownRunning = false;
    }

    /**
     * The presenter comes from applyBackgroundColor, which builds a ChargeStatusPresenter; every
     * cast of presenter in this class depends on that.
     */
    @Override
    protected BasePresenter createPresenter() {
        return applyBackgroundColor();
    }

    /**
     * Stores the bean, derives a unit price if none is known yet, switches between the status-5
     * layout and the charging layout, then redraws everything through refreshViews.
     */
    @Override
    public void showChargeInfo(ChargeInfoBean bean) {
        chargeInfo = bean;
        if (unitPrice <= 0) {
            refreshUnitPrice();
        }
        if (null != chargeInfo && chargeInfo.getChargeStatus() == 5) {
            // Only the first status-5 result after start or a pause starts the countdown and
            // switches to the six-second loop; later ones leave both running.
            if (!countdownRunning) {
                startCountdown();
                pollMode = 0;
                stopPolling();
                schedulePoll(6000);
            }
            ivChargeBall.setImageResource(R.drawable.icon_charge_reserve);
            tvStopInfo.setVisibility(View.GONE);
            btnStop.setVisibility(View.GONE);
            tvPowerTip.setVisibility(View.GONE);
            tvPowerCurrent.setVisibility(View.GONE);
            tvCountdown.setVisibility(View.VISIBLE);
            // In status 5 the recharge button becomes a cancel button; onClick checks the same
            // status to decide what a tap does.
            btnRecharge.setText(R.string.charging_cancel_ordering);
        } else {
            ivChargeBall.setImageResource(R.drawable.icn_charging_ball);
            tvStopInfo.setVisibility(View.VISIBLE);
            btnStop.setVisibility(View.VISIBLE);
            tvPowerTip.setVisibility(View.VISIBLE);
            tvPowerCurrent.setVisibility(View.VISIBLE);
            tvCountdown.setVisibility(View.GONE);
            btnRecharge.setText(R.string.recharge_of_balance);
            updatePeakState();
        }
        refreshViews();
    }

    @Override
    public void showChargeAccount(ChargeAccountBean bean) {
        accountBean = bean;
        showAccountBalance(bean);
    }

    @Override
    public void showChargeRules(List<ChargeRulesBean> value) {
        chargeRules = value;
    }

    /**
     * Runs the view updates in a fixed order: updateStatusView must store chargeStatus before
     * updateTimeView and updateButtons read it, and updateTimeView must follow showPileInfo to
     * replace its type-line text. The pile number is the plug code for owner type 2 and the device
     * number otherwise.
     */
    private void refreshViews() {
        if (null == chargeInfo) {
            return;
        }
        updateExpectView();
        String pileNumber = ownerType == 2 ? chargeInfo.getPlugCode() : chargeInfo.getDeviceNo();
        showPileInfo(pileNumber, chargeInfo.getParkingSpaceNo());
        updatePowerView();
        updateStatusView();
        updateTimeView();
        updateButtons(chargeStatus == 5);
        updatePileService(chargeInfo.getOwnerType(), chargeInfo.getOperatorName());
        float b = balance - chargeInfo.getConsumeAmount();
        Logger.log("%balanceValue% = " + balance + "; $consumeAmount$ = " + chargeInfo.getConsumeAmount());
        if (b <= 10f && !lowBalanceShown) {
            CommonDialogFragment.Companion.newInstance()
                    .setTitle(getString(R.string.dialog_charging_alarm_title))
                    .setConfirmText(getString(R.string.dialog_charging_recharge))
                    .setCancelText(getString(R.string.dialog_charging_cancel))
                    .setContent(getString(R.string.dialog_charging_alarm_content))
                    .setOnResultListener(this::onLowBalanceResult)
                    .show(getSupportFragmentManager(), "charging_dialog");
            lowBalanceShown = true;
        }
    }

    /**
     * Shows the operator line only for owner type 2 with a non-empty operator name.
     */
    private void updatePileService(int ownerType, String opeName) {
        if (tvPileService != null) {
            if (ownerType == 2 && !TextUtils.isEmpty(opeName)) {
                tvPileService.setVisibility(View.VISIBLE);
                tvPileService.setText(getString(R.string.charging_info_pile_service, opeName));
            } else {
                tvPileService.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Result 0 of the stop prompt opened from the pause dialog calls startCharge on the presenter
     * with the device number ("" while no bean has arrived) and the order id.
     */
    private void stopChargingResult(int i) {
        if (i == 0) {
            ((ChargeStatusPresenter) presenter).startCharge(chargeInfo == null ? "" : chargeInfo.getDeviceNo(), orderId, ownerType);
        }
    }

    /**
     * Result -1 of the pause dialog opens the stop confirmation; other results do nothing here.
     */
    private void onPeakDialogResult(int i) {
        if (i == -1) {
            CommonDialogFragment
                    .Companion
                    .newInstance()
                    .setTitle(getString(R.string.dialog_charging_stop_title))
                    .setContent(getString(R.string.dialog_charging_stop_content))
                    .setOnResultListener(this::stopChargingResult)
                    .show(getSupportFragmentManager(), "charging_dialog");
        }
    }

    private void onLowBalanceResult(int i) {
        if (i == 0) {
            ChargeRouter.openPaymentPage(this);
        }
    }

    /**
     * Confirming cancellation asks the presenter for the order state by id.
     */
    private void onCancelOrderResult(int i) {
        if (i == 0) {
            ((ChargeStatusPresenter) presenter).loadOrderState(orderId);
        }
    }

    /**
     * Result 0 of the low-balance alert opens the payment page.
     */
    private void onAlarmRechargeResult(int i) {
        if (i == 0) {
            ChargeRouter.openPaymentPage(context);
        }
    }

    private void backToMain() {
        MainActivity.start(this);
        finish();
    }

    /**
     * Runs the default back handling, then opens the main screen and finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToMain();
    }

    /**
     * Confirming the start-failure dialog returns to the main screen.
     */
    private void onBackDialogResult(int i) {
        if (i == 0) {
            MainActivity.start(this);
            finish();
        }
    }

    /**
     * Sends the same request as stopChargingResult, reached from the stop button's confirmation.
     */
    private void stopDeviceResult(int i) {
        if (i == 0) {
            ((ChargeStatusPresenter) presenter).startCharge(chargeInfo == null ? "" : chargeInfo.getDeviceNo(), orderId, ownerType);
        }
    }

    /**
     * The recharge button asks to cancel (with a confirmation) when the current bean is in status
     * 5 and otherwise opens RechargeActivity. The click is reported to the analytics helper after
     * it is handled.
     */
    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.charging_info_stop:
                showStopDialog();
                break;
            case R.id.charging_recharge:
                if (chargeInfo != null && chargeInfo.getChargeStatus() == 5) {
                    CommonDialogFragment.Companion.newInstance()
                            .setTitle(getString(R.string.charging_cancel_ordering))
                            .setContent(getString(R.string.charging_cancel_ordering_confirm_content))
                            .setOnResultListener(this::onCancelOrderResult)
                            .show(getSupportFragmentManager(), "charging_dialog");
                } else {
                    startActivity(new Intent(this, RechargeActivity.class));
                }
                break;
            default:
                break;
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Uses chargeStatus from the last poll: status 5 queries the order state directly, status 1
     * only shows a toast, and any status but 4 shows a stop confirmation unless push code 106 has
     * been received.
     */
    private void showStopDialog() {
        if (chargeStatus == 5) {
            ((ChargeStatusPresenter) presenter).loadOrderState(orderId);
            return;
        }
        if (chargeStatus == 1) {
            ToastUtils.showLong(getText(R.string.build_chagring_toast));
        } else if (chargeStatus != 4 && errorCode != 106) {
            CommonDialogFragment
                    .Companion
                    .newInstance()
                    .setTitle(getString(R.string.dialog_charging_stop_title))
                    .setContent(getString(R.string.dialog_charging_stop_content))
                    .setOnResultListener(this::stopDeviceResult)
                    .show(getSupportFragmentManager(), "charging_dialog");
        }
    }

    @Override
    protected boolean needTransparentWindow() {
        return false;
    }

    /**
     * Runs on the main thread for each push event. Code 106 marks a start failure: the label text
     * it sets is what updateStatusView checks before overwriting, the dialog has no cancel button
     * and ignores outside touches, and polling stops. The code is kept for showStopDialog and
     * onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        errorCode = event.getCode();
        if (errorCode == 106) {
            hideLoading();
            tvStatus.setText(getText(R.string.start_charging_fail));
            CommonDialogFragment
                    .Companion
                    .newInstance()
                    .setTitle(getString(R.string.dialog_charging_err_title))
                    .setContent(getString(R.string.dialog_charging_err_start_charging_content))
                    .setTouchOutsideCancelable(false)
                    .setShowCancelButton(false)
                    .setOnResultListener(this::onBackDialogResult)
                    .show(getSupportFragmentManager(), "charging_dialog");
            stopPolling();
        }
    }

    /**
     * Stops both loops before dropping the handlers and runnables so nothing queued runs
     * afterwards; the ripple view is released and nulled, which the null checks elsewhere expect.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != rippleBackground) {
            rippleBackground.release();
            rippleBackground = null;
        }
        stopPolling();
        stopCountdown();
        pollHandler = null;
        countdownHandler = null;
        countdownRunnable = null;
        pollRunnable = null;
    }

    /**
     * Stops polling, the countdown and the ripple while hidden; onResume restarts polling, and the
     * next status-5 result restarts the countdown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopPolling();
        stopCountdown();
        if (null != rippleBackground) {
            rippleBackground.stopRippleAnimation();
        }
    }

    /**
     * Reloads the account and restarts fast polling unless the order reached status 4, push code
     * 106 arrived, or no order id was passed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != presenter) {
            ((ChargeStatusPresenter) presenter).loadAccount();
        }
        if (chargeStatus != 4 && errorCode != 106 && !TextUtils.isEmpty(orderId)) {
            pollMode = 1;
            schedulePoll(1000);
        }
    }

    protected ChargeStatusPresenter applyBackgroundColor() {
        return new ChargeStatusPresenter();
    }

    /**
     * 刷新消费单价规则
     */
    private void refreshUnitPrice() {
        // Status 5 prices by the nearest peak rule and other statuses by the rule in force now;
        // the string is then parsed and drawn. Float.parseFloat throws NullPointerException on
        // null and NumberFormatException on non-numeric text.
        synchronized (this) {
            if (null != chargeInfo && chargeInfo.getChargeStatus() == 5) {
                unitPriceText = ChargeRuleUtils.nearestPeakPriceString(chargeRules);
            } else {
                unitPriceText = ChargeRuleUtils.currentUnitPriceString(chargeRules);
            }
            unitPrice = Float.parseFloat(unitPriceText);
            updatePriceView();
        }
    }
}
