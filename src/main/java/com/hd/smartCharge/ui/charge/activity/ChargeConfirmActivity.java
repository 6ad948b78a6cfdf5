/*
 * Shows one charging pile, lets the user pick a charging mode, and starts a charge. initPresenter
 * loads the pile by pileNo and ownerType. showChargePile stores the bean, fills the views and
 * calls submitCharge. showChargeRules stores the price rules, fills the rule text and enables
 * confirm. Picker choices arrive as EventBus events that set chargeMode and its value, then
 * refresh the estimates. Confirm builds a StartChargeRequest from the first rule, and showNotice
 * then opens the charge data page. Server codes are handled as dialogs in showMessage. ownerType 2
 * switches the layout to the servicer section and a rule chart.
 */
package com.hd.smartCharge.ui.charge.activity;

import android.text.SpannableString;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.charge.ChargeErrorTexts;
import com.hd.smartCharge.ui.charge.contract.ChargePileContract;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.request.StartChargeRequest;
import com.hd.smartCharge.ui.charge.net.response.ChargePileBean;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.charge.presenter.ChargePresenter;
import com.hd.smartCharge.ui.charge.util.ChargeRuleUtils;
import com.hd.smartCharge.ui.home.near.activity.ChargingRuleActivity;
import com.hd.smartCharge.ui.view.ChargeRuleChart;
import com.hd.smartCharge.ui.view.WheelPickerView;
import com.hd.smartCharge.ui.view.wheelview.ChargeTypeEvent;
import com.hd.smartCharge.util.ServerClock;
import com.hd.smartCharge.util.StringFormatter;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/charge/pile")
public class ChargeConfirmActivity extends BaseChargeMvpActivity implements View.OnClickListener, ChargePileContract.View {
    // pageType = 1 时，点击返回键需要跳首页
    @Autowired(name = "page_type")
    int pageType;

    /**
     * Used to load the pile, in the start request and in routes; it is null when the route did not
     * pass it.
     */
    @Autowired(name = "pileNo")
    String pileNo;

    /**
     * Value 2 hides the charge type and self-support sections, shows the servicer section and
     * switches the rules to a chart.
     */
    @Autowired(name = "owner_type")
    int ownerType;

    private TextView plugNumView;
    private TextView pileStatusView;
    private TextView addressView;
    private TextView parkingView;
    private TextView powerView;

    private TextView servicerNameView;
    private TextView servicerTimeView;
    private TextView servicerPowerView;
    private TextView servicerFeeView;

    private ChargePileBean pileBean; // 充电信息
    private ChargeRuleChart rulesChart;
    /**
     * Set by showChargeRules and may be null or empty. Only its first element feeds the start
     * request.
     */
    private List<ChargeRulesBean> rules; // 充电规则
    private TextView ruleTextView;

    /**
     * Confirm falls back to 4 when the selected mode's value is zero or less.
     */
    private int chargeMode = 4; // 1固定时长，2固定金额，4（默认）普通充电, 5以需定量
    /**
     * Computed when the duration is picked, not when confirm is tapped. It is sent only in mode 1.
     */
    private long scheduleEndTime; // 充电结束时间
    /**
     * Whole units from the picker. It is multiplied by 100 when sent.
     */
    private int fixedAmount; // 固定金额
    private int durationHours; // 定时时长(小时)
    private String kwhText;

    private TextView expectTopView;
    private TextView expectBottomView;
    private WheelPickerView chargeTypePicker;
    private TextView smartChargeTypeView;
    /**
     * Set in mode 5. It is divided by the max power to get the duration, multiplied by the unit
     * price to get the cost, and sent unchanged as the battery charging value.
     */
    private int batteryTarget; // 电量事例值

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charging_confirm;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createChargePresenter();
    }

    protected ChargePresenter createChargePresenter() {
        return new ChargePresenter();
    }

    @Override
    public void onBackPressed() {
        // The back key and the toolbar back icon share this rule: page type 1 opens the main
        // screen and finishes, instead of returning to whatever started this screen.
        if (pageType == 1) {
            MainActivity.start(this);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBackClick() {
        if (pageType == 1) {
            MainActivity.start(this);
            finish();
        } else {
            super.onBackClick();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.device_detail);

        chargeTypePicker = (WheelPickerView) findViewById(R.id.charge_type_pick);

        ruleTextView = (TextView) findViewById(R.id.tv_rule);
        expectTopView = (TextView) findViewById(R.id.tv_expect_value_top);
        expectBottomView = (TextView) findViewById(R.id.tv_expect_value_bottom);
        plugNumView = (TextView) findViewById(R.id.tv_plugnum);
        pileStatusView = (TextView) findViewById(R.id.pile_status);
        addressView = (TextView) findViewById(R.id.tv_address);
        parkingView = (TextView) findViewById(R.id.tv_parking);
        powerView = (TextView) findViewById(R.id.tv_power);
        smartChargeTypeView = (TextView) findViewById(R.id.smart_charge_type);

        servicerNameView = (TextView) findViewById(R.id.tv_servicer_name);
        servicerTimeView = (TextView) findViewById(R.id.tv_servicer_time);
        servicerPowerView = (TextView) findViewById(R.id.tv_servicer_power);
        servicerFeeView = (TextView) findViewById(R.id.tv_servicer_fee_desc);

        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.pile_pay_info_rule).setOnClickListener(this);
        findViewById(R.id.smart_charge_type).setOnClickListener(this);

        rulesChart = (ChargeRuleChart) findViewById(R.id.v_rules_chart);

        LinearLayout llChargeType = (LinearLayout) findViewById(R.id.ll_charge_type);
        LinearLayout llSelfSupport = (LinearLayout) findViewById(R.id.ll_self_support);
        LinearLayout llServicer = (LinearLayout) findViewById(R.id.ll_servicer);
        // The same ownerType split is used again in showChargeRules to decide whether the rule
        // chart is visible.
        if (ownerType == 2) {
            llChargeType.setVisibility(View.GONE);
            llSelfSupport.setVisibility(View.GONE);
            llServicer.setVisibility(View.VISIBLE);
        } else {
            llChargeType.setVisibility(View.VISIBLE);
            llSelfSupport.setVisibility(View.VISIBLE);
            llServicer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // 加载充电信息
        if (this.presenter != null) {
            // Loading is shown here; it is hidden in showNotice and before the dialog in
            // showMessage.
            showLoading();
            ((ChargePresenter) this.presenter).loadPileCharge(this.pileNo, this.ownerType);
        }
    }

    private void refreshPileInfo() {
        if (pileBean == null) {
            return;
        }

        int deviceStatus = pileBean.getDeviceStatus();
        // Status 0 and status 1 each get their own text. Every other value shares the fallback
        // text and uses the same background as status 1.
        switch (deviceStatus) {
            case 0:
                pileStatusView.setText(getString(R.string.pile_status_idle));
                pileStatusView.setBackgroundResource(R.drawable.shape_pile_status_idle);
                break;
            case 1:
                pileStatusView.setText(getString(R.string.pile_status_charging));
                pileStatusView.setBackgroundResource(R.drawable.shape_pile_status_no);
                break;
            default:
                pileStatusView.setText(getString(R.string.pile_status_no));
                pileStatusView.setBackgroundResource(R.drawable.shape_pile_status_no);
                break;
        }

        plugNumView.setText(getString(R.string.pile_num, pileBean.getChargingPlugNo()));
        addressView.setText(getString(R.string.address, pileBean.getDeviceAddr()));
        parkingView.setText(getString(R.string.pile_parking, pileBean.getParkingSpaceNo()));
        // The power text is shown in both the self-support row and the servicer row, so both
        // always match.
        powerView.setText(getString(R.string.power, getPowerText()));

        servicerNameView.setText(getString(R.string.charge_servicer_name, pileBean.getOperatorName()));
        servicerTimeView.setText(getString(R.string.charge_servicer_time, pileBean.getBusineHours()));
        servicerPowerView.setText(getString(R.string.power, getPowerText()));
        servicerFeeView.setText(getString(R.string.charge_servicer_fee_desc, pileBean.getParkFee()));
    }

    private String getPowerText() {
        // Prefers the V2 power when it is positive, then the older value when it is positive, then
        // "7". For example, V2 0 and old 60 gives "60".
        if (pileBean.getDeviceMaxPowerV2() <= 0) { // 充电桩功率是0，就是用7kw
            return pileBean.getDeviceMaxPower() <= 0 ? "7" : String.valueOf(pileBean.getDeviceMaxPower());
        } else {
            return String.valueOf(pileBean.getDeviceMaxPowerV2());
        }
    }

    /**
     * Uses the same preference as getPowerText but as a float. The result is never zero or
     * negative, so the divisions in refreshExpectValue never divide by zero.
     */
    private float getMaxPower() {
        float maxPower;
        if (pileBean.getDeviceMaxPowerV2() <= 0) {
            maxPower = pileBean.getDeviceMaxPower();
        } else {
            maxPower = pileBean.getDeviceMaxPowerV2();
        }

        // 充电桩功率是0，就是用7kw
        return maxPower <= 0 ? 7 : maxPower;
    }

    private void refreshExpectValue() {
        if (this.presenter == null) {
            return;
        }

        // Both fields are cleared first, so mode 4 or any unknown mode leaves them empty.
        expectTopView.setText("");
        expectBottomView.setText("");

        float unitPrice = ChargeRuleUtils.currentUnitPrice(rules);
        float maxPower = getMaxPower();

        if (chargeMode == 2) {
            // A unit price of zero or less gives "0" kWh and then "00小时00分". For example, amount
            // 50 at price 1.25 gives "40.000" kWh.
            String fixAmountPower = (unitPrice <= 0) ? "0" : StringFormatter.formatThreeDecimals((float) fixedAmount / unitPrice);
            expectTopView.setText(getString(R.string.charging_info_expect_charged_value_kwh_tips, fixAmountPower));

            // Parses the formatted kWh string back, so the time uses the rounded value. 40 kWh at
            // 7 kW gives 5.714 h, shown as "05小时42分".
            float timeFloat = Float.parseFloat(fixAmountPower) / maxPower;
            // Casting truncates, so minutes are rounded down.
            int hour = (int) (timeFloat / 1);
            int min = (int) ((timeFloat - hour) * 60);
            String text = (hour > 0 ? String.format("%02d", hour) + "小时" : "00小时") + (min > 0 ? String.format("%02d", min) + "分" : "00分");
            expectBottomView.setText(getString(R.string.charging_info_expect_charged_value_duration_tips, text));
        } else if (chargeMode == 1) {
            // For example, 3 hours at 7 kW gives "21.000" kWh, and at unit price 1.25 the cost
            // shown is "26.25".
            String fixTimeKwh = StringFormatter.formatThreeDecimals((float) durationHours * maxPower);
            expectTopView.setText(getString(R.string.charging_info_expect_charged_value_kwh_tips, fixTimeKwh));

            kwhText = StringFormatter.formatTwoDecimals((float) durationHours * maxPower * unitPrice);
            expectBottomView.setText(getString(R.string.charging_info_expect_charged_value_price_tips, kwhText));
        } else if (chargeMode == 5) {
            // For example, a target of 30 at 7 kW gives 4.2857 h, shown as "04小时17分". The cost is
            // 30 times the unit price.
            float duration = batteryTarget / maxPower;
            int hour = (int) (duration / 1);
            int min = (int) ((duration - hour) * 60);
            String text = (hour > 0 ? String.format("%02d", hour) + "小时" : "00小时") + (min > 0 ? String.format("%02d", min) + "分" : "00分");
            expectTopView.setText(getString(R.string.charging_info_expect_charged_value_duration_tips, text));
            expectBottomView.setText(getString(R.string.charging_info_expect_charged_value_price_tips, StringFormatter.formatTwoDecimals(batteryTarget * unitPrice)));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pile_pay_info_rule: {
                openChargeRules();
                break;
            }

            case R.id.tv_confirm: {
                // A mode whose value was never picked or is zero is sent as mode 4 instead.
                if ((chargeMode == 1 && durationHours <= 0) ||
                        (chargeMode == 2 && fixedAmount <= 0) ||
                        (chargeMode == 5 && batteryTarget <= 0)) {
                    chargeMode = 4;
                }
                startCharging();
                break;
            }

            case R.id.smart_charge_type: {
                // Focus is cleared before loading rules for the pile's station. Nothing happens
                // until the pile bean has arrived.
                chargeTypePicker.clearFocus();
                if (presenter != null && pileBean != null) { // 充电模式
                    ((ChargePresenter) presenter).loadChargeRules(pileBean.getStationUuid());
                }
                break;
            }
        }
    }

    private void openChargeRules() {
        // Reads the repository's cached rules, not the rules field, to decide whether the rules
        // page can open.
        List<ChargeRulesBean> rules = ChargeRepository.getInstance().getChargeRules();
        if (rules != null && rules.size() > 0) {
            ChargingRuleActivity.Companion.start(ChargeConfirmActivity.this.context);
        } else {
            ToastUtils.show((CharSequence) (ChargeConfirmActivity.this.context.getString(R.string.near_detail_rules_is_null)));
        }
    }

    private void startCharging() {
        // A missing bean counts as status 4, so it gets the error dialog. A status 1 dialog only
        // closes; any other status returns to the main screen when its button is tapped.
        int deviceStatus = pileBean == null ? 4 : pileBean.getDeviceStatus();
        if (deviceStatus != 0) {
            String statusErrText = ChargeErrorTexts.deviceStatusText(this, deviceStatus);
            CommonDialogFragment.OnButtonClickListener listener = null;
            if (deviceStatus != 1) {
                listener = this::backToMain;
            }

            CommonDialogFragment.Companion.builder()
                    .title(getString(R.string.dialog_charging_err_title))
                    .message(statusErrText)
                    .showCancel(false)
                    .listener(listener)
                    .show(getSupportFragmentManager(), "charging_dialog");
            return;
        }

        showLoading();
        // With no rules, the request carries 0, 0 and an empty sequence string.
        ChargeRulesBean rule = rules != null && rules.size() > 0 ? rules.get(0) : null;

        int feeRuleId = rule != null ? rule.getFeeRuleId() : 0;
        int coefficientItemId = rule != null ? rule.getCoefficientItemId() : 0;
        String equipBizSeq = rule != null ? rule.getEquipBizSeq() : "";

        StartChargeRequest job = new StartChargeRequest(
                pileNo,
                chargeMode,
                feeRuleId,
                coefficientItemId,
                ownerType,
                equipBizSeq);

        if (chargeMode == 2) { // 定金额充电，单位为分
            // For example, an amount of 50 is sent as 5000.
            job.setFixedAmount(fixedAmount * 100);
        } else if (chargeMode == 1) { // 定时长充电
            // Uses the end time fixed when the duration was picked.
            job.setScheduleEndTime(TimeUtils.formatMillis(scheduleEndTime));
        } else if (chargeMode == 5) { // 以需定量
            job.setBatteryCharging(batteryTarget);
        }

        ((ChargePresenter) this.presenter).startCharge(job);
    }

    @Override
    public void showChargePile(ChargePileBean data) {
        if (data != null) {
            // Stored before submitCharge is called. Later code such as showChargeRule and the
            // 11005 branch expects this bean to be set.
            pileBean = data;
            refreshPileInfo();
            ((ChargePresenter) this.presenter).submitCharge(data.getStationUuid(), this.pileNo, this.ownerType);
        }
    }

    @Override
    public void showChargeRule(ChargeRulesBean data) {
        if (data != null) {
            // Forwards the pile's status, station, V2 power and the returned rule to the smart
            // charge confirm route. A null rule shows the reserve error instead.
            ChargeRouter.confirmSmartCharge(context, pileNo, pileBean.getDeviceStatus(), pileBean.getStationUuid(), pileBean.getDeviceMaxPowerV2(), data);
        } else {
            showReserveError();
        }
    }

    private void showReserveError() {
        CommonDialogFragment.Companion.builder()
                .showCancel(false)
                .message(getString(R.string.reserve_error_msg))
                .title(getString(R.string.dialog_charging_err_title))
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    @Override
    public void showNotice(String chargeOrderId) {
        // Hides loading, then opens the charge data page for the new order.
        hideLoading();
        ChargeRouter.openChargeData(context, chargeOrderId, ownerType);
    }

    @Override
    public void onEmpty() {
        // Only shows a toast; the screen stays open.
        showToast(getString(R.string.charge_confirm_query_pile_failed));
    }

    @Override
    public void showResult(String message) {
        // The message argument is not shown; a fixed query failure text is used, and tapping the
        // button finishes the screen.
        CommonDialogFragment.Companion.builder()
                .showCancel(false)
                .message(getString(R.string.charge_confirm_query_pile_failed))
                .title(getString(R.string.dialog_charging_err_title))
                .listener(this::finishAfterError)
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    @Override
    public void showError(String code, String message) {
        // Every code and message ends in the same reserve error dialog.
        showReserveError();
    }

    @Override
    public void showMessage(String code, String message) {
        // These two codes are dropped here without a dialog, and loading is left as it is.
        if ("499".equals(code) || "401".equals(code)) {
            return;
        }

        int showTitle = R.string.dialog_charging_err_title;
        int bottomText = R.string.confirm;
        String desc = ChargeErrorTexts.errorTextWithDefault(this, code, message);

        CommonDialogFragment.OnButtonClickListener lis = null;
        boolean showCancel = false;
        boolean cancelable = true;
        int icon = 0;

        int val = 0;
        // A non-numeric code leaves val at 0, so it takes the default branch.
        try {
            val = Integer.parseInt(code);
        } catch (Exception e) {
            Logger.log("ChargeConfirmActivity", "parse int error, str is " + code);
        }
        switch (val) {
            // These codes show a cancel button and an animation icon. Button value 0 calls
            // startCharging again.
            case 11010: // 11010 - 11012 需要重新再来一次
            case 11011:
            case 11012: {
                bottomText = R.string.dialog_charging_try_again;
                lis = this::onRetryConfirmed;
                showCancel = true;
                icon = R.drawable.charging_animation;
                break;
            }

            // Shows the server message instead of the lookup text. The dialog cannot be dismissed,
            // and button 0 opens the payment page.
            case 11001: {
                bottomText = R.string.dialog_charging_recharge;
                lis = this::onRechargeConfirmed;
                showCancel = true;
                desc = message;
                cancelable = false;
                break;
            }

            // Submits again using the bean's plug number rather than pileNo. The dialog that
            // follows has no listener.
            case 11005: {
                if (pileBean != null && this.presenter != null) {
                    ((ChargePresenter) this.presenter).submitCharge(pileBean.getStationUuid(), pileBean.getChargingPlugNo(), this.ownerType);
                }
                cancelable = false;
                break;
            }

            case 11007: {
                showTitle = R.string.charge_error_title_11007;
                cancelable = false;
                break;
            }

            // Any other code finishes the screen on any button.
            default: {
                lis = this::finishAfterCancel;
                cancelable = false;
            }
        }

        // Loading is hidden before each dialog built here. The dialog shares the tag used by the
        // other charging dialogs.
        hideLoading();
        CommonDialogFragment.Companion.builder()
                .showCancel(showCancel)
                .confirmText(getString(bottomText))
                .message(desc)
                .title(getString(showTitle))
                .iconRes(icon)
                .cancelable(cancelable)
                .listener(lis)
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    private void backToMain(int val) {
        MainActivity.start(this);
        finish();
    }

    private void finishAfterError(int val) {
        finish();
    }

    private void finishAfterCancel(int val) {
        finish();
    }

    // 回调用户点击充值
    private void onRechargeConfirmed(int val) {
        // Only button value 0 acts; every other value does nothing.
        if (val == 0) {
            ChargeRouter.openPaymentPage(this);
        }
    }

    // 需要重新再来一次的，用户点击再来一次
    private void onRetryConfirmed(int val) {
        if (val == 0) {
            startCharging();
        }
    }

  @Override
  public void showChargeRules(final List<ChargeRulesBean> rules) {
    // Stores the rules before anything else, so startCharging and refreshExpectValue see the new
    // list.
    this.rules = rules;
    if (this.presenter != null) {
      SpannableString ruleTxt = ((ChargePresenter) this.presenter).buildPriceText(this.context, this.rules);
      if (ruleTxt != null) {
        if (ruleTextView != null) {
          ruleTextView.setText(ruleTxt);
        }

      }
    }

    // The smart charge entry is visible only when the rules contain a peak stage.
    if (ChargeRuleUtils.hasPeakStage(this.rules)) {
      smartChargeTypeView.setVisibility(View.VISIBLE);
    } else {
      smartChargeTypeView.setVisibility(View.GONE);
    }

    // Confirm is enabled only for a non-empty list. An empty or null list leaves the button and
    // the chart as they were.
    if (this.rules != null && this.rules.size() > 0) {
      findViewById(R.id.tv_confirm).setEnabled(true);
      // 服务商管理的桩，充电规则使用图表展示
      if (ownerType == 2) {
        rulesChart.setVisibility(View.VISIBLE);
        rulesChart.setRules(rules);
      } else {
        rulesChart.setVisibility(View.GONE);
      }
    }
  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared rule cache so a later screen does not read this pile's rules through
        // the repository.
        ChargeRepository.getInstance().setChargeRules(null);
        chargeTypePicker.release();
        chargeTypePicker = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChargeTypeEvent eventType) {
        if (!isFinishing() && !isDestroyed()) {
            // A null value is ignored before the mode changes. An unhandled type such as 4 still
            // sets the mode but stores no value.
            if (eventType.value == null) {
                return;
            }

            chargeMode = eventType.type;
            if (eventType.type == 1) {
                // For example, value "2" gives the server time plus 7,200,000 ms and a duration of
                // 2 hours.
                scheduleEndTime = ServerClock.serverTimeMillis() + 3600 * 1000 * Integer.parseInt(eventType.value);
                durationHours = Integer.parseInt(eventType.value);
            } else if (eventType.type == 2) {
                fixedAmount = Integer.parseInt(eventType.value);
                kwhText = eventType.value;
            } else if (eventType.type == 5) {
                batteryTarget = Integer.parseInt(eventType.value);
            }
            refreshExpectValue();
        }
    }
}
