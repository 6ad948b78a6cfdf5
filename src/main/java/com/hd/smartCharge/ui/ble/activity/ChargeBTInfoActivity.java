/*
 * Shows the live state of a charging session run over a Bluetooth link to the pile whose MAC
 * arrives in the launching intent. On start it connects to that MAC and listens for connection
 * changes. A Handler timer repeatedly calls the presenter with the MAC and the last known order
 * number, and the presenter callbacks showChargeInfo, showMessage and dismissLoading rearm that
 * timer. Each non-null info result refreshes the texts, the status label and ripple, the
 * peak-pause layout and the power/current line. Back navigation or status 4 disconnects, and a
 * lost link shows a dialog that leads back to the device list.
 */
package com.hd.smartCharge.ui.ble.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import cn.zalralix.it.bluetooth.BluetoothManager;
import cn.zalralix.it.bluetooth.connect.response.BleConnectCallback;
import cn.zalralix.it.bluetooth.model.BleResponse;
import cn.alrebex.it.logger.Logger;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.ui.ble.contract.BleChargeContract;
import com.hd.smartCharge.ui.ble.bean.BleChargeInfoBean;
import com.hd.smartCharge.ui.ble.presenter.ChargeInfoPresenter;
import com.hd.smartCharge.ui.charge.ChargeErrorTexts;
import com.hd.smartCharge.ui.charge.util.ChargeRuleUtils;
import com.hd.smartCharge.ui.view.RippleBackground;
import com.hd.smartCharge.util.StringFormatter;

import java.util.HashMap;

import kotlin.Metadata;

/**
 * 蓝牙充电详情页
 */
@Metadata
public final class ChargeBTInfoActivity extends BaseChargeMvpActivity implements View.OnClickListener, BluetoothManager.ConnectionStateListener, BleChargeContract.ChargeView {
    /**
     * Shared entry point; callers open this page through LAUNCHER.start so the MAC extra is always
     * set.
     */
    public static final Launcher LAUNCHER = new Launcher(null);
    /**
     * Read once in initPresenter and reused by connect, disconnect, the timer run and the stop
     * dialog; if it is null, those last two throw a NullPointerException.
     */
    private String macAddress;
    /**
     * Taken from the latest charge info; until the first success it is null and the timer sends a
     * fixed fallback string instead.
     */
    private String orderNo;
    /**
     * Handler and runnable are created lazily by startChargeInfoTimer and nulled in onDestroy, so
     * a later start call builds new ones.
     */
    private Handler chargeHandler;
    private Runnable chargeInfoRunnable;
    /**
     * Last status code received; confirmStopCharging reads it, and it stays null until the first
     * info arrives.
     */
    private Integer chargeStatus;
    /**
     * Keeps the peak-pause dialog to at most one showing per activity instance.
     */
    private boolean peakTipShown;
    /**
     * Raw map from boxed view id to View, filled by findViewCached.
     */
    private HashMap viewCache;

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        Intent intent = this.getIntent();
        this.macAddress = intent != null ? intent.getStringExtra("extra_bt_mac") : null;

        // A null extra and an empty string are treated the same way.
        CharSequence mac = this.macAddress;
        boolean macEmpty;
        if (mac != null && mac.length() != 0) {
            macEmpty = false;
        } else {
            macEmpty = true;
        }

        if (macEmpty) {
            // With no MAC there is nothing to show, so disconnect runs with the missing address
            // and the page closes.
            this.disconnectBle("initData");
            this.finish();
        } else {
            this.connectBle();
            // The listener is added only when a MAC exists; disconnectBle and onDestroy both
            // remove it.
            BluetoothManager.getInstance().addListener((BluetoothManager.ConnectionStateListener) this);
        }

    }

    @Override
    public BasePresenter createPresenter() {
        // applyBackgroundColor returns a new ChargeInfoPresenter on each call; no colour is
        // involved.
        return (BasePresenter) this.applyBackgroundColor();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bt_charging_info;
    }

    protected BleChargeContract.ChargePresenter applyBackgroundColor() {
        return (BleChargeContract.ChargePresenter) (new ChargeInfoPresenter());
    }

    @Override
    protected void initViews() {
        super.initViews();
        ImageView backView = (ImageView) this.findViewCached(R.id.iv_top_back);
        if (backView != null) {
            backView.setOnClickListener((View.OnClickListener) this);
        }

        AppCompatButton stopButton = (AppCompatButton) this.findViewCached(R.id.charging_stop);
        if (stopButton != null) {
            stopButton.setOnClickListener((View.OnClickListener) this);
        }

        AppCompatTextView timeView = (AppCompatTextView) this.findViewCached(R.id.charging_time);
        if (timeView != null) {
            // Placeholder values shown until the first charge info replaces them in
            // showChargeInfo.
            timeView.setText(this.getString(R.string.charging_info_expect_charged_duration, new Object[]{"--:--"}));
        }

        AppCompatTextView parkingView = (AppCompatTextView) this.findViewCached(R.id.pile_parking_num);
        if (parkingView != null) {
            parkingView.setText(this.getString(R.string.pile_parking, new Object[]{"--"}));
        }

        AppCompatTextView pileView = (AppCompatTextView) this.findViewCached(R.id.pile_num);
        if (pileView != null) {
            pileView.setText(this.getString(R.string.pile_num, new Object[]{"--"}));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A zero delay runs the timer at once. onPause stops it, so requests are only sent while
        // the page is in front.
        this.startChargeInfoTimer(0L, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.stopChargeInfoTimer();
        RippleBackground rippleBackground = (RippleBackground) this.findViewCached(R.id.charging_wv);
        if (rippleBackground != null) {
            rippleBackground.stopRippleAnimation();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and the timer stopped before the handler and runnable are
        // dropped, so no queued run fires on a destroyed page.
        BluetoothManager.getInstance().removeListener((BluetoothManager.ConnectionStateListener) this);
        this.stopChargeInfoTimer();
        this.chargeHandler = (Handler) null;
        this.chargeInfoRunnable = (Runnable) null;
        RippleBackground rippleBackground = (RippleBackground) this.findViewCached(R.id.charging_wv);
        if (rippleBackground != null) {
            rippleBackground.release();
        }

    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Both back paths, this toolbar-style one and the hardware back in onBackPressed, close
        // the link after the base handling.
        disconnectBle("onHeadLeftClicked");
    }

    /**
     * 点击物理返回按钮，断开连接
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        disconnectBle("onBackPressed");
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        Integer id;
        if (v != null) {
            id = v.getId();
        } else {
            id = null;
        }

        // The two literal ids pick the action. The first calls onBackPressed, which also
        // disconnects, and the second opens the stop confirmation. A null view or any other id
        // does nothing, but the click is still tracked.
        if (id == null || id != 2131296724) {
            if (id != null && id == 2131296436) {
                this.confirmStopCharging();
            }
        } else {
            this.onBackPressed();
        }

        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // Only a lost link is handled. The dialog cannot be cancelled and shows only its right
        // button. Its tag "charging_dialog" is the same one updatePeakPauseLayout checks, so the
        // peak tip is held back while this dialog is up.
        if (!connected) {
            CommonDialogFragment.DialogBuilder.create().setTitle(this.getString(R.string.text_warm_prompt)).setContent(this.getString(R.string.ble_disconnect_tips)).setRightButtonText(this.getString(R.string.pay_dialog_ok)).cancelable(false).setShowLeftButton(false).setButtonClickListener((CommonDialogFragment.OnButtonClickListener) (new CommonDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClick(int btnId) {
                    if (btnId == 0) {
                        // Button id 0 opens the device list so the user can pick a pile again.
                        BleListActivity.Companion.start((Context) ChargeBTInfoActivity.this);
                    }

                }
            })).show(this.getSupportFragmentManager(), "charging_dialog");
        }
    }

    @Override
    public void showChargeInfo(BleChargeInfoBean chargeInfoBean) {
        // A null bean skips every view update, but the timer below is still rearmed.
        if (chargeInfoBean != null) {
            // Refreshed on each result so the next timer run sends the current order number.
            this.orderNo = chargeInfoBean.getOrderNO();
            TextView powerView = (TextView) this.findViewCached(R.id.charging_power);
            SpannableString unitPriceText = null;
            if (powerView != null) {
                BleChargeContract.ChargePresenter chargePresenter = (BleChargeContract.ChargePresenter) this.presenter;
                // If there is no presenter, the view receives null text.
                powerView.setText((CharSequence) (chargePresenter != null ? chargePresenter.formatEnergy(this, chargeInfoBean.getElectricityKwh()) : null));
            }

            TextView unitPriceView = (TextView) this.findViewCached(R.id.charging_unit_price);
            if (unitPriceView != null) {
                BleChargeContract.ChargePresenter chargePresenter = (BleChargeContract.ChargePresenter) this.presenter;
                if (chargePresenter != null) {
                    unitPriceText = chargePresenter.formatUnitPrice(this, chargeInfoBean.getUnitPrice());
                }

                unitPriceView.setText(unitPriceText);
            }

            TextView statusView = (TextView) this.findViewCached(R.id.charging_status);
            if (statusView != null) {
                statusView.setVisibility(View.VISIBLE);
            }

            AppCompatTextView timeView = (AppCompatTextView) this.findViewCached(R.id.charging_time);
            if (timeView != null) {
                timeView.setText(this.getString(R.string.charging_info_expect_charged_duration, new Object[]{ChargeRuleUtils.formatDuration(chargeInfoBean.getChargeTime())}));
            }

            AppCompatTextView parkingView = (AppCompatTextView) this.findViewCached(R.id.pile_parking_num);
            if (parkingView != null) {
                parkingView.setText(this.getString(R.string.pile_parking, new Object[]{chargeInfoBean.getParkingSpaceNo()}));
            }

            AppCompatTextView pileView = (AppCompatTextView) this.findViewCached(R.id.pile_num);
            if (pileView != null) {
                pileView.setText(this.getString(R.string.pile_num, new Object[]{chargeInfoBean.getDeviceNO()}));
            }

            // Status 4 calls finish inside updateChargeStatus, but the two updates after it still
            // run in this same call.
            this.updateChargeStatus(chargeInfoBean.getChargeStatus());
            this.updatePeakPauseLayout(chargeInfoBean.getChargePower());
            this.updatePowerInfo(chargeInfoBean);
        }

        // Rearming replaces any pending run with one that fires 10000 ms later.
        this.startChargeInfoTimer(10000L, "queryBTChargingInfoSuccess");
    }

    @Override
    public void showMessage(String msg, String tag) {
        // The message and tag are ignored; the timer simply restarts with no delay.
        this.startChargeInfoTimer(0L, "queryBTChargingInfoFail");
    }

    @Override
    public void showDialog(String msg, String tag) {
        // Only a toast is shown; a null msg is looked up as the text "null".
        this.showToast(ChargeErrorTexts.errorTextForKey(this, String.valueOf(msg)));
    }

    @Override
    public void dismissLoading() {
        // Restarts the timer at once, so fresh info follows a finished stop request.
        this.startChargeInfoTimer(0L, "stopBTChargingSuccess");
    }

    /**
     * Example trace: onResume posts the runnable at delay 0. The run calls the presenter and
     * reposts itself for 10000 ms. A showChargeInfo callback then clears that post and posts again
     * at 10000 ms. Because every start clears the handler first, at most one run is pending at a
     * time.
     */
    private final void startChargeInfoTimer(long delay, String from) {
        if (this.chargeHandler == null) {
            this.chargeHandler = new Handler();
        }

        Logger.log("ChargeBTInfoActivity", "startChargeInfoTimer from is " + from);
        if (this.chargeInfoRunnable == null) {
            // 每 10 秒轮询一次充电信息
            this.chargeInfoRunnable = (Runnable) (new Runnable() {
                @Override
                public final void run() {
                    BleChargeContract.ChargePresenter chargePresenter = (BleChargeContract.ChargePresenter) ChargeBTInfoActivity.this.presenter;
                    if (chargePresenter != null) {
                        String mac = ChargeBTInfoActivity.this.macAddress;
                        if (mac == null) {
                            // throwNpe raises a NullPointerException, so a run with no MAC crashes
                            // here instead of calling the presenter.
                            Intrinsics.throwNpe();
                        }

                        String order = ChargeBTInfoActivity.this.orderNo;
                        // Sends the MAC plus the order number, or the fixed fallback string while
                        // no order is known yet.
                        chargePresenter.stopCharge(mac, order == null ? "00000000000000000000" : order);
                    }

                    Handler handler = ChargeBTInfoActivity.this.chargeHandler;
                    if (handler != null) {
                        // The run reposts itself, so requests keep going every 10 s even if no
                        // presenter callback arrives.
                        handler.postDelayed(ChargeBTInfoActivity.this.chargeInfoRunnable, 10000L);
                    }

                }
            });
        }

        // Clearing before posting stops repeated start calls from stacking several runs.
        this.stopChargeInfoTimer();
        Handler handler = this.chargeHandler;
        if (handler != null) {
            handler.postDelayed(this.chargeInfoRunnable, delay);
        }

    }

    private final void stopChargeInfoTimer() {
        Handler handler = this.chargeHandler;
        if (handler != null) {
            // A null token removes every callback and message on this handler, which in this class
            // only the timer uses.
            handler.removeCallbacksAndMessages(null);
        }

    }

    private final void confirmStopCharging() {
        Integer status = this.chargeStatus;
        // Status 1 only shows a toast and status 4 returns without doing anything. Any other
        // value, including null before the first info, opens the confirmation dialog; for example,
        // status 2 shows it.
        if (status == null || status.intValue() != 1) {
            Integer currentStatus = this.chargeStatus;
            if (currentStatus == null || currentStatus.intValue() != 4) {
                CommonDialogFragment.DialogBuilder.create().setTitle(this.getString(R.string.dialog_charging_stop_title)).setContent(this.getString(R.string.dialog_charging_stop_content)).setButtonClickListener((CommonDialogFragment.OnButtonClickListener) (new CommonDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int btnId) {
                        if (btnId == 0) {
                            BleChargeContract.ChargePresenter chargePresenter = (BleChargeContract.ChargePresenter) ChargeBTInfoActivity.this.presenter;
                            if (chargePresenter != null) {
                                String mac = ChargeBTInfoActivity.this.macAddress;
                                if (mac == null) {
                                    Intrinsics.throwNpe();
                                }

                                // When the listener reports button 0, the presenter's startCharge
                                // is called with the MAC.
                                chargePresenter.startCharge(mac);
                            }
                        }

                    }
                })).show(this.getSupportFragmentManager(), "charging_dialog");
            }
            return;
        }

        this.showToast(this.getText(R.string.build_chagring_toast).toString());
    }

    private final void updateChargeStatus(int status) {
        // The status is stored before the check below, so confirmStopCharging sees the latest code
        // even while the label is frozen.
        this.chargeStatus = status;
        String failText = this.getString(R.string.start_charging_fail);
        TextView statusView = (TextView) this.findViewCached(R.id.charging_status);
        // Once the label shows the start-failure text, it is never overwritten; later statuses
        // only update chargeStatus.
        if (!Intrinsics.areEqual(failText, statusView != null ? statusView.getText() : null)) {
            if (status != 1) {
                if (status != 2) {
                    if (status != 3) {
                        // Status 4 ends the session: it stops the ripple, shows the stopped text,
                        // closes the link and finishes the page. Codes other than 1 to 6 leave the
                        // label as it is.
                        if (status == 4) {
                            RippleBackground rippleBackground = (RippleBackground) this.findViewCached(R.id.charging_wv);
                            if (rippleBackground != null) {
                                rippleBackground.stopRippleAnimation();
                            }

                            this.updateChargingStatus(R.string.charging_stop, false);
                            this.disconnectBle("setChargingStatusInfo");
                            this.finish();
                        } else if (status != 5) {
                            if (status == 6) {
                                this.updateChargingStatus(R.string.charging_reconnect, false);
                            }
                        } else {
                            this.updateChargingStatus(R.string.charging_status_order, false);
                        }
                    } else {
                        this.updateChargingStatus(R.string.charging_stop_now, false);
                    }
                } else {
                    // Only status 2 passes true, which adds the charging icon, and only status 2
                    // starts the ripple.
                    this.updateChargingStatus(R.string.charging_tip, true);
                    RippleBackground rippleBackground = (RippleBackground) this.findViewCached(R.id.charging_wv);
                    if (rippleBackground != null) {
                        rippleBackground.startRippleAnimation();
                    }
                }
            } else {
                this.updateChargingStatus(R.string.charging_build_order, false);
            }
        }

    }

    private final void updateChargingStatus(int strId, boolean isStart) {
        // A drawable id of 0 clears the right-hand icon, so every status except 2 removes it.
        int drawableId = 0;
        TextView statusView = (TextView) this.findViewCached(R.id.charging_status);
        if (statusView != null) {
            statusView.setText(strId);
        }

        if (isStart) {
            drawableId = R.drawable.icon_charging_tag;
        }

        TextView statusTagView = (TextView) this.findViewCached(R.id.charging_status);
        if (statusTagView != null) {
            statusTagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        }
    }

    private final void updatePeakPauseLayout(int powerStatus) {
        boolean paused;
        // A power value of -1 or 0 switches to the paused layout; any other value shows the normal
        // detail layout.
        if (powerStatus != -1 && powerStatus != 0) {
            paused = false;
        } else {
            paused = true;
        }

        ConstraintLayout detailLayout;
        if (paused) {
            detailLayout = (ConstraintLayout) this.findViewCached(R.id.scroll_charging_detail_info);
            if (detailLayout != null) {
                detailLayout.setVisibility(View.GONE);
            }

            LinearLayout pauseLayout = (LinearLayout) this.findViewCached(R.id.charging_info_pause);
            if (pauseLayout != null) {
                pauseLayout.setVisibility(View.VISIBLE);
            }

            ((TextView) this.findViewCached(R.id.charging_status)).setBackgroundResource(R.drawable.shape_charge_status_peak);
            DialogFragment shownDialog = (DialogFragment) this.getSupportFragmentManager().findFragmentByTag("charging_dialog");
            // The tip appears only when it has not been shown yet and no other "charging_dialog"
            // is visible. If it is blocked, the next paused info result tries again.
            if (!this.peakTipShown && shownDialog == null) {
                CommonDialogFragment.DialogBuilder.create().setRightButtonText(this.getString(R.string.charging_continue)).setLeftButtonText(this.getString(R.string.dialog_charging_stop)).setTitle(this.getString(R.string.charging_pause)).setContent(this.getString(R.string.charging_info_electricity_peak_tips)).setButtonClickListener((CommonDialogFragment.OnButtonClickListener) (new CommonDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int btnId) {
                        // Button id -1 sends the user to confirmStopCharging, which may open a
                        // second dialog under the same tag.
                        if (btnId == -1) {
                            ChargeBTInfoActivity.this.confirmStopCharging();
                        }

                    }
                })).show(this.getSupportFragmentManager(), "charging_dialog");
                this.peakTipShown = true;
            }
        } else {
            detailLayout = (ConstraintLayout) this.findViewCached(R.id.scroll_charging_detail_info);
            if (detailLayout != null) {
                detailLayout.setVisibility(View.VISIBLE);
            }

            LinearLayout pauseLayout = (LinearLayout) this.findViewCached(R.id.charging_info_pause);
            if (pauseLayout != null) {
                pauseLayout.setVisibility(View.GONE);
            }

            TextView statusView = (TextView) this.findViewCached(R.id.charging_status);
            if (statusView != null) {
                statusView.setBackgroundResource(R.drawable.shape_charge_status);
            }
        }

    }

    private final void updatePowerInfo(BleChargeInfoBean chargeInfoBean) {
        if (chargeInfoBean != null) {
            String powerStr = "";
            String powerText = "";
            // A chargePower of -1 shows "- -" for power and leaves the current text empty.
            if (chargeInfoBean.getChargePower() == -1 && chargeInfoBean.getChargePower() != 0) {
                powerText = "- -";
            } else {
                float realVoltage;
                // Without a measured current, a fixed 220 is used as the voltage.
                if (chargeInfoBean.getRealCurrent() > 0.0F) {
                    realVoltage = chargeInfoBean.getRealVoltage();
                } else {
                    realVoltage = 220.0F;
                }

                float realPower;
                if (chargeInfoBean.getRealPower() > 0.0F) {
                    realPower = chargeInfoBean.getRealPower();
                    // Measured power is divided by 1000 before formatting; for example, 3500
                    // becomes 3.5.
                    float realPower_kW = realPower / (float) 1000;
                    powerText = StringFormatter.formatThreeDecimals(realPower_kW);
                } else if (chargeInfoBean.getRealCurrent() > 0.0F) {
                    // Power is derived from current and voltage. For example, a current of 16000
                    // at 230 gives 16 × 230 = 3680, which is 3.68 after the second division.
                    realPower = chargeInfoBean.getRealCurrent() / (float) 1000 * realVoltage;
                    float realPower_kW = realPower / (float) 1000;
                    powerText = StringFormatter.formatThreeDecimals(realPower_kW);
                } else {
                    powerText = "- -";
                }

                if (chargeInfoBean.getRealCurrent() > 0.0F) {
                    // A current of 16000 becomes 16.0 before formatting.
                    float realCurrent_A = chargeInfoBean.getRealCurrent() / (float) 1000;
                    powerStr = StringFormatter.formatThreeDecimals(realCurrent_A);
                } else if (chargeInfoBean.getRealVoltage() > 0.0F) {
                    // 无电流时按功率与电压估算电流
                    float realCurrent_A = chargeInfoBean.getRealPower() / realVoltage;
                    // This branch runs only when there is no current, so realVoltage here is
                    // always 220; for example, a realPower of 440 gives 2.0. When neither current
                    // nor voltage is positive, the current text stays empty.
                    powerStr = StringFormatter.formatThreeDecimals(realCurrent_A);
                }
            }

            TextView powerInfoView = (TextView) this.findViewCached(R.id.charging_power_info);
            if (powerInfoView != null) {
                // Fills the power and current texts into a single formatted string.
                powerInfoView.setText(this.getString(R.string.charging_info_power_current_value, new Object[]{powerText, powerStr}));
            }

        }
    }

    /**
     * Makes sure the link to the pile is up (an open link answers at once); a failed connect
     * shows the lost-connection dialog that leads back to the list.
     */
    private final void connectBle() {
        BluetoothManager.getInstance().connect(this.macAddress, new BleConnectCallback() {
            @Override
            public void onStatusChanged(int status) {
            }

            @Override
            public void onResponse(int code, BleResponse response, int status) {
                Logger.log("ChargeBTInfoActivity", "connectBle code is " + code);
                // Any non-zero code is handled like a lost link, so the user gets the dialog that
                // leads back to the list.
                if (code != 0) {
                    ChargeBTInfoActivity.this.onConnectionChanged(false);
                }
            }
        }, null);
    }

    private final void disconnectBle(String from) {
        Logger.log("ChargeBTInfoActivity", "disConnectBle from is " + from);
        // Removing the listener before disconnecting keeps this page's onConnectionChanged, with
        // its lost-link dialog, out of the drop this call causes.
        BluetoothManager.getInstance().removeListener((BluetoothManager.ConnectionStateListener) this);
        BluetoothManager.getInstance().disconnect(this.macAddress);
    }

    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null lookup result is stored but still reads back as null, so a view missing from the
        // layout is searched for again on every call.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Metadata
    public static final class Launcher {
        private Launcher() {
        }

        /**
         * Delegates to the private constructor; the marker argument is unused.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, String mac) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(mac, "mac");
            Intent intent = new Intent(context, ChargeBTInfoActivity.class);
            // Stores the MAC under the key initPresenter reads back; a null mac fails the check
            // above before the activity starts.
            intent.putExtra("extra_bt_mac", mac);
            context.startActivity(intent);
        }
    }
}
