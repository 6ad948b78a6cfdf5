/*
 * Confirms a scheduled charge for one pile and one time slot; the slot rule comes from an intent
 * extra, and routed fields carry the pile, station and power. initViews fills in the price, the
 * slot labels and the power, and after layout it places a current-time marker inside the slot bar.
 * onResume starts a countdown to the slot start that ticks once a second, and onPause stops it.
 * The start button either sends a StartChargeRequest through ChargePresenter or shows a
 * pile-status dialog. Replies come back through showNotice, which opens the charging data page, or
 * showMessage, which maps error codes to dialogs.
 */
package com.hd.smartCharge.ui.charge.activity;

import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.charge.ChargeErrorTexts;
import com.hd.smartCharge.ui.charge.contract.ChargePileContract;
import com.hd.smartCharge.ui.charge.net.request.StartChargeRequest;
import com.hd.smartCharge.ui.charge.net.response.ChargePileBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.charge.presenter.ChargePresenter;
import com.hd.smartCharge.util.ServerClock;
import com.hd.smartCharge.util.StringFormatter;

import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import java.util.List;

/**
 * The Autowired fields below are read from the intent extras named in each annotation by the
 * generated injector class.
 */
@Route(path = "/charge/smart_charge_confirm")
public class SmartChargeConfirmActivity extends BaseChargeMvpActivity implements View.OnClickListener,
        ChargePileContract.View
{
    private static final String TAG = "SmartChargeConfirmActivity";
    /** 用户选择的时段项 */
    private ChargeRulesBean chargeRule;
    /** 倒计时 */
    private int countdownHours, countdownMinutes, countdownSeconds;
    /** 充电桩状态 */
    @Autowired(name = "PILE_STATUS")
    int pileStatus;
    /** 充电桩编号 */
    @Autowired(name = "DEVICE_NO")
    String deviceNo;
    /** 充电站编号 */
    @Autowired(name = "STATION_UUID")
    String stationUuid;
    /** 充电功率 */
    @Autowired(name = "charge_power")
    float chargePower;

    private TextView priceText, countdownText, currentTimeLabel;
    private Button startChargeButton;
    /**
     * Created lazily in startCountdown, so ticks run on the thread that first resumed the page.
     */
    private Handler countdownHandler;
    private View lowestIntervalView, currentTimeLine;

    /**
     * Ticks once a second and borrows from minutes and hours like a clock, so 01:00:00 becomes
     * 00:59:59. At 00:00:00 it clears the handler and stops reposting, but still redraws the text.
     */
    private Runnable countdownTask = new Runnable()
    {
        @Override public void run()
        {
            if (countdownSeconds > 0)
            {
                countdownSeconds--;
                countdownHandler.postDelayed(this, 1000);
            }
            else if (countdownMinutes > 0)
            {
                countdownMinutes--;
                countdownSeconds = 59;
                countdownHandler.postDelayed(this, 1000);
            }
            else if (countdownHours > 0)
            {
                countdownHours--;
                countdownMinutes = 59;
                countdownSeconds = 59;
                countdownHandler.postDelayed(this, 1000);
            }
            else
            {
                countdownHandler.removeCallbacksAndMessages(null);
            }
            countdownText.setText(String.format("%02d:%02d:%02d", countdownHours, countdownMinutes, countdownSeconds));
        }
    };

    /**
     * Pauses ticking; onResume recomputes the remaining time from server time, so no drift carries
     * over.
     */
    private void stopCountdown()
    {
        if (countdownHandler != null)
        {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    private void updatePriceText()
    {
        if (chargeRule == null)
        {
            return;
        }

        // Shows the discount price when discountFlag is 1, and the normal unit price otherwise.
        String unitPriceStr = getString(R.string.charging_price_unit, chargeRule.getDiscountFlag() == 1 ?
                chargeRule.getDiscountUnitPriceString() : chargeRule.getUnitPriceString());
        SpannableString span = new SpannableString(unitPriceStr);
        // The last three characters get the 12sp size and everything before them is bold, so the
        // formatted text needs at least three characters.
        int len = span.length() - 3;
        span.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.txt_size_12sp)),
                len, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setText(span);
    }

    private void startCountdown()
    {
        if (chargeRule == null)
        {
            return;
        }

        long start = chargeRule.getStartTimestamp();
        // A negative start timestamp is skipped, leaving both the countdown text and the button
        // text untouched.
        if (start < 0)
        {
            return;
        }

        long now = ServerClock.serverTimeMillis();
        // If the slot has already begun, the countdown is fixed at zero and the button shows the
        // start-charging label instead of the reserve label.
        if (now >= start)
        {
            countdownText.setText("00:00:00");
            startChargeButton.setText(R.string.pile_start_charging);
            return;
        }

        startChargeButton.setText(R.string.reserve_confirm);

        // Splits the remaining whole seconds into h:m:s. For example, 3,725,400 ms gives 3725 s,
        // which is 1 hour with 125 s left, or 2 minutes and 5 seconds, shown as 01:02:05. Hours
        // are not capped at 23.
        long sub = (start - now) / 1000L;
        countdownHours = (int) (sub / 3600);
        sub = sub % 3600;
        countdownMinutes = (int) (sub / 60);
        countdownSeconds = (int) (sub % 60);
        countdownText.setText(String.format("%02d:%02d:%02d", countdownHours, countdownMinutes, countdownSeconds));
        // The handler is reused across resumes, and the first tick runs one second after the
        // initial display.
        if (countdownHandler == null)
        {
            countdownHandler = new Handler();
        }
        countdownHandler.postDelayed(countdownTask, 1000);
    }

    // 根据当前时间计算步长
    private void updateTimeLinePosition()
    {
        if (chargeRule == null)
        {
            return;
        }

        long start = chargeRule.getStartTimestamp();
        if (start < 0)
        {
            return;
        }

        long now = ServerClock.serverTimeMillis();
        // Before the slot starts, the marker and its label are shown untranslated, at their layout
        // position.
        if (now < start)
        {
            currentTimeLine.setVisibility(View.VISIBLE);
            currentTimeLabel.setVisibility(View.VISIBLE);
            return;
        }

        // The offset is a quarter of the spare bar width plus the elapsed fraction of the slot
        // times the interval view's width. Halfway through the slot with a 400 px interval view,
        // the step is 200 px. After the slot ends the fraction exceeds 1 and the marker moves past
        // the interval.
        int startX = (findViewById(R.id.line_view).getMeasuredWidth() - lowestIntervalView.getWidth()) / 4;
        float step = lowestIntervalView.getMeasuredWidth() * ((now - start) / (float) (chargeRule.getEndTimestamp() - start));
        currentTimeLabel.setTranslationX(startX + step);
        currentTimeLabel.setVisibility(View.VISIBLE);
        currentTimeLine.setTranslationX(startX + step);
        currentTimeLine.setVisibility(View.VISIBLE);
    }

    private void startCharging()
    {
        // Only pile status 0 sends a start request. chargeRule is non-null here because initViews
        // finishes the page when the rule is missing.
        if (pileStatus == 0)
        {
            showLoading();
            int scheduleType;
            long startTime = ServerClock.serverTimeMillis();
            // Once past the slot start, schedule type 4 starts now; otherwise type 3 is scheduled
            // at the slot start. The end is always the slot end.
            if (startTime > chargeRule.getStartTimestamp())
            {
                scheduleType = 4;
            }
            else
            {
                startTime = chargeRule.getStartTimestamp();
                scheduleType = 3;
            }
            StartChargeRequest request = new StartChargeRequest(deviceNo, scheduleType,
                    chargeRule.getFeeRuleId(), chargeRule.getCoefficientItemId(),
                    1, chargeRule.getEquipBizSeq());
            request.setScheduleTime(TimeUtils.formatMillis(startTime));
            request.setScheduleEndTime(TimeUtils.formatMillis(chargeRule.getEndTimestamp()));

            ((ChargePresenter) presenter).startCharge(request);
        }
        else
        {
            String errText = ChargeErrorTexts.deviceStatusText(this, pileStatus);
            // Status 1 gets no click listener. Any other nonzero status sends the user to the main
            // screen and closes this page.
            CommonDialogFragment.OnButtonClickListener listener = (pileStatus == 1 ?
                    null : this::goToMainAndFinish);
            CommonDialogFragment.Companion.newInstance()
                    .setTitle(getString(R.string.dialog_charging_err_title))
                    .setContent(errText)
                    .setShowLeftButton(false)
                    .setButtonClickListener(listener)
                    .show(getSupportFragmentManager(), "charging_dialog");
        }
    }

    @Override protected int getLayoutId()
    {
        return R.layout.activity_smart_charge_confirm;
    }

    @Override protected boolean needEventBus()
    {
        return false;
    }

    @Override protected boolean needTransparentWindow()
    {
        return false;
    }

    @Override protected ChargePresenter createPresenter()
    {
        return new ChargePresenter();
    }

    @Override
    protected void initViews()
    {
        super.initViews();
        // The slot rule is required: without it the page shows a toast and finishes before any
        // view is bound. Later calls such as startCountdown and updateTimeLinePosition return
        // early on the null rule.
        chargeRule = (ChargeRulesBean) getIntent().getSerializableExtra("RULE_ITEM");
        if (chargeRule == null)
        {
            ToastUtils.show(R.string.reserve_error_msg);
            finish();
            return;
        }

        priceText = (TextView) findViewById(R.id.pile_price);
        countdownText = (TextView) findViewById(R.id.start_charge_countdown);
        TextView startTimeLabel = (TextView) findViewById(R.id.x_axis_start);
        TextView endTimeLabel = (TextView) findViewById(R.id.x_axis_end);
        TextView accountBill = (TextView) findViewById(R.id.account_bill);
        currentTimeLabel = (TextView) findViewById(R.id.current_time_label);
        startChargeButton = (Button) findViewById(R.id.start_charge_btn);
        startChargeButton.setOnClickListener(this);
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        lowestIntervalView = findViewById(R.id.lowest_interval_view);
        currentTimeLine = findViewById(R.id.line_current_time);

        ((TextView) findViewById(R.id.tv_charge_power)).
                setText(getString(R.string.near_station_power, StringFormatter.formatOneDecimal(chargePower)));
        if (chargeRule != null)
        {
            showTimeText(startTimeLabel, chargeRule.getStartTimestamp());
            showTimeText(endTimeLabel, chargeRule.getEndTimestamp());
        }
        accountBill.setText(getString(R.string.reserve_tips));

        updatePriceText();
        // Posted so the time line is placed after layout, when the measured widths are nonzero.
        lowestIntervalView.post(this::updateTimeLineAfterLayout);
    }

    private void updateTimeLineAfterLayout()
    {
        updateTimeLinePosition();
    }

    /**
     * Shifts the label left by half its own width so it centres on its anchor. showTimeText runs
     * it via post because the width is zero before layout.
     */
    static private void centerTextOnLine(TextView target)
    {
        if (target != null)
        {
            target.setTranslationX(-target.getWidth() / 2f);
        }
    }

    private void showTimeText(TextView target, long timestamp)
    {
        if (target != null)
        {
            target.setText(TimeUtils.formatMillis(timestamp, DateFormats.dateTimeMin));
            target.post(() -> centerTextOnLine(target));
        }
    }

    @Override protected void onPause()
    {
        super.onPause();
        stopCountdown();
    }

    @Override protected void onResume()
    {
        super.onResume();
        startCountdown();
    }

    @Override protected void onDestroy()
    {
        // Cancels pending ticks before releasing the handler and task, so no tick runs after
        // destruction.
        if (countdownHandler != null)
        {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        countdownTask = null;
        super.onDestroy();
    }

    /**
     * Dialog button callbacks; apart from onCloseDialog, each one acts only when which is 0.
     */
    private void onCloseDialog(int which)
    {
        finish();
    }

    private void onExitDialog(int which)
    {
        if (which == 0)
        {
            finish();
        }
    }

    private void onRechargeDialog(int which)
    {
        if (which == 0)
        {
            ChargeRouter.openPaymentPage(context);
        }
    }

    private void onRetryDialog(int which)
    {
        if (which == 0)
        {
            startCharging();
        }
    }

    private void goToMainAndFinish(int which)
    {
        MainActivity.start(SmartChargeConfirmActivity.this);
        finish();
    }

    @Override public void onEmpty(){}
    @Override public void showError(String code, String message){}
    @Override public void showChargeRule(ChargeRulesBean bean){}
    @Override public void showChargeRules(List<ChargeRulesBean> list){}
    @Override public void showResult(String message){}
    @Override public void showChargePile(ChargePileBean bean){}

    @Override public void showMessage(String code, String txt)
    {
        // Codes 499 and 401 produce no dialog and leave the loading state as it is.
        if ("499".equals(code) || "401".equals(code))
        {
            return;
        }

        int titleId = R.string.dialog_charging_err_title;
        String confirmButtonText = getString(R.string.confirm);
        String errText = ChargeErrorTexts.errorTextWithDefault(this, code, txt);
        CommonDialogFragment.OnButtonClickListener listener = null;
        boolean hasLeftButton = false;
        int iCode;
        // A non-numeric code falls back to 0 and therefore takes the default branch.
        try
        {
            iCode = Integer.parseInt(code);
        }
        catch (Exception ex)
        {
            Logger.e(TAG, "parse int error, str is " + code);
            iCode = 0;
        }
        // Only the 11010–11012 branch keeps isRemoteRes true and sets an animation image.
        boolean isRemoteRes = true;
        int resId;
        switch (iCode)
        {
            // Offers a recharge button that opens the payment page.
            case 11001:
                confirmButtonText = getString(R.string.dialog_charging_recharge);
                listener = this::onRechargeDialog;
                resId = 0;
                hasLeftButton = true;
                isRemoteRes = false;
                break;

            case 11005:
                ((ChargePresenter) presenter).submitCharge(stationUuid, "", 1);
                resId = 0;
                isRemoteRes = false;
                break;

            case 11007:
                titleId = R.string.charge_error_title_11007;
                resId = 0;
                isRemoteRes = false;
                break;

            case 11016:
                listener = this::onExitDialog;
                resId = 0;
                isRemoteRes = false;
                break;

            case 11010:
            case 11011:
            case 11012:
                confirmButtonText = getString(R.string.dialog_charging_try_again);
                listener = this::onRetryDialog;
                resId = R.drawable.charging_animation;
                hasLeftButton = true;
                break;

            // Any unlisted code gets a single button that finishes the page.
            default:
                listener = this::onCloseDialog;
                resId = 0;
                isRemoteRes = false;
                break;
        }

        // Loading is hidden before every dialog built here.
        hideLoading();
        CommonDialogFragment.Companion.newInstance()
                .setShowLeftButton(hasLeftButton)
                .setRightButtonText(confirmButtonText)
                .setContent(errText)
                .setTitle(getString(titleId))
                .setImageResId(resId)
                .setRemoteImage(isRemoteRes)
                .setButtonClickListener(listener)
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    @RalsaLioInstrumented
    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.start_charge_btn:
                startCharging();
                break;
            case R.id.ibtn_back:
                finish();
                break;
        }
        // Every click is reported to the analytics helper after it is handled, including clicks on
        // unmatched ids.
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Opens the charging data page for the given device, choosing the price the same way as
     * updatePriceText, or passing an empty price when no rule is loaded.
     */
    @Override
    public void showNotice(String deviceNo)
    {
        hideLoading();
        String unitPrice = "";
        if (chargeRule != null)
        {
            unitPrice = chargeRule.getDiscountFlag() == 1 ?
                    chargeRule.getDiscountUnitPriceString() : chargeRule.getUnitPriceString();
        }
        ChargeRouter.openChargeDataWithPrice(context, deviceNo, unitPrice, 1);
    }

}
