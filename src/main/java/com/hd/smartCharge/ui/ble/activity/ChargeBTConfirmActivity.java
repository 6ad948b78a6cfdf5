/*
 * Runs the confirmation screen for Bluetooth charging at one pile. It reads the MAC and pile
 * number from the launching intent and finishes at once if either is missing. Otherwise it asks
 * the presenter to connect and registers itself for connection-state changes. The presenter
 * reports back through showPileInfo, which fills the details and enables the start button,
 * showMessage, which shows coded errors in a dialog, and onStartChargingSuccess. The start button
 * and the retry dialog both call startCharging, which sends the command using the stored mac and
 * pileNo.
 */
package com.hd.smartCharge.ui.ble.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.zalralix.it.bluetooth.BluetoothManager;
import cn.alrebex.it.logger.Logger;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.ui.ble.bean.BlePileInfoBean;
import com.hd.smartCharge.ui.ble.contract.BlePileContract;
import com.hd.smartCharge.ui.ble.presenter.PileInfoPresenter;
import com.hd.smartCharge.ui.charge.ChargeErrorTexts;
import com.hd.smartCharge.util.StringFormatter;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * 蓝牙充电确认页
 *
 */
public final class ChargeBTConfirmActivity extends
        BaseChargeMvpActivity implements BluetoothManager.ConnectionStateListener,
        BlePileContract.PileView {
    /**
     * 蓝牙MAC地址
     */
    private String mac;

    /**
     * 充电桩编号
     */
    private String pileNo;

    /**
     * Maps view ids to the views found for them. It is created lazily in findCachedView and is
     * never cleared.
     */
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bt_charging_confirm;
    }

    /**
     * Creates a new PileInfoPresenter on each call; createPresenter is the only caller shown, and
     * its result becomes the base class presenter.
     */
    protected BlePileContract.PilePresenter applyBackgroundColor() {
        return new PileInfoPresenter();
    }

    @Override
    public void onBackPressed() {
        // Back press and back click both end in releaseBluetooth, so leaving this way removes the
        // listener and disconnects the MAC.
        super.onBackPressed();
        releaseBluetooth();
    }

    // 开始充电
    private void startCharging() {
        // presenter is inherited from the base class and cast to the pile contract. If no
        // presenter is attached, the tap sends nothing.
        BlePileContract.PilePresenter pilePresenter = (BlePileContract.PilePresenter) presenter;
        if (pilePresenter != null) {
            pilePresenter.sendCommand(mac, pileNo);
        }
    }

    /**
     * The listener is removed before disconnect is requested, so this activity is no longer
     * registered when the disconnect happens.
     */
    private void releaseBluetooth() {
        BluetoothManager.getInstance().removeListener(this);
        BluetoothManager.getInstance().disconnect(mac);
    }

    /**
     * The private constructor makes this the only Launcher. The extra keys in start must match the
     * ones initPresenter reads.
     */
    public static final Launcher launcher = new Launcher();

    public static final class Launcher {
        private Launcher() {

        }

        public final void start(Context context, String mac, String pileNO) {
            Intent intent = new Intent(context, ChargeBTConfirmActivity.class);
            intent.putExtra("extra_bt_mac", mac);
            intent.putExtra("extra_bt_pile_no", pileNO);
            context.startActivity(intent);
        }
    }


    /**
     * The two extras are required. A null or zero-length value for either one finishes the
     * activity and returns before connectPile and addListener, so no listener is registered in
     * that case.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        Intent intent = getIntent();
        pileNo = intent != null ? intent.getStringExtra("extra_bt_pile_no") : null;
        Intent intent1 = getIntent();
        mac = intent1 != null ? intent1.getStringExtra("extra_bt_mac") : null;
        // mac地址和充电桩编号有一项为空时，则返回前一页
        if (mac == null || mac.length() == 0 || pileNo == null || pileNo.length() == 0) {
            finish();
            return;
        }

        BlePileContract.PilePresenter pilePresenter = (BlePileContract.PilePresenter) presenter;
        if (pilePresenter != null) {
            pilePresenter.connectPile(mac, pileNo);
        }
        // Registered after the connect request; releaseBluetooth (back press or back click) or
        // onDestroy removes it.
        BluetoothManager.getInstance().addListener(this);
    }

    /**
     * The same start button is enabled in showPileInfo once pile info arrives. The click starts
     * charging first and reports the tap for tracking afterwards.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.device_detail);
        Button button = (Button) findCachedView(R.id.pile_start_charging);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View view) {
                    startCharging();
                    RalsaLioAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        releaseBluetooth();
    }

    /**
     * This removes the listener only and does not disconnect. When the screen closes through
     * onStartChargingSuccess or an error dialog, the link is not released here.
     */
    @Override
    protected void onDestroy() {
        BluetoothManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void showPileInfo(BlePileInfoBean pileInfo) {
        // A null pileInfo leaves every view unchanged and keeps the start button in its current
        // state.
        if (pileInfo != null) {
            AppCompatTextView appCompatTextView = (AppCompatTextView) findCachedView(R.id.pile_num_info);
            if (appCompatTextView != null) {
                // The pile number comes from the intent extra, not from pileInfo.
                appCompatTextView.setText(getString(R.string.pile_num, pileNo));
            }
            TextView textView = (TextView) findCachedView(R.id.pile_address);
            if (textView != null) {
                textView.setText(getString(R.string.address, pileInfo.getStationName()));
            }
            TextView parkingView = (TextView) findCachedView(R.id.pile_parking_num_name);
            if (parkingView != null) {
                parkingView.setText(getString(R.string.pile_parking, pileInfo.getParkingSpaceNO()));
            }
            TextView powerView = (TextView) findCachedView(R.id.pile_power);
            if (powerView != null) {
                // Rate power is divided by 1000 before formatting, so a rate power of 7000 is
                // passed as 7.
                powerView.setText(getString(R.string.power,
                        StringFormatter.formatOneDecimal(
                                pileInfo.getRatePower()/ 1000)));
            }
            AppCompatTextView unitPriceView = (AppCompatTextView) findCachedView(R.id.pile_unit_price);
            if (unitPriceView != null) {
                // Price and balance text are formatted by the presenter. Without a presenter, both
                // views are cleared to null text.
                BlePileContract.PilePresenter pilePresenter = (BlePileContract.PilePresenter) presenter;
                if (pilePresenter != null) {
                    CharSequence _unitPrice = pilePresenter.formatRate(ChargeBTConfirmActivity.this,
                            pileInfo.getUnitPrice());
                    unitPriceView.setText(_unitPrice);
                } else {
                    unitPriceView.setText(null);
                }
            }

            AppCompatTextView balanceView = (AppCompatTextView) findCachedView(R.id.tv_account_balance);
            if (balanceView != null) {
                BlePileContract.PilePresenter pilePresenter = (BlePileContract.PilePresenter) presenter;
                if (pilePresenter != null) {
                    CharSequence accountBalanceStr = pilePresenter.formatBalance(ChargeBTConfirmActivity.this,
                            pileInfo.getBalance());
                    balanceView.setText(accountBalanceStr);
                } else {
                    balanceView.setText(null);
                }
            }

            // Enabling the button only here means charging can start from this screen once pile
            // info has been shown.
            Button button = (Button) findCachedView(R.id.pile_start_charging);
            if (button != null) {
                button.setEnabled(true);
            }
        }
    }

    @Override
    public void showMessage(final String code, final String tips) {
        // No dialog is shown once the activity is finishing or destroyed, because showing a
        // fragment then would act on a screen that is going away.
        if (!isFinishing() && !isDestroyed()) {
            // A code of "11255", a null code or an empty code produces no dialog and does not call
            // hideLoading.
            if (!Intrinsics.areEqual("11255", code)) {
                if (code != null && code.length() != 0) {
                    int titleStringId = R.string.dialog_charging_err_title;
                    int btnStringId = R.string.confirm;
                    String errorText = ChargeErrorTexts.errorTextWithDefault(ChargeBTConfirmActivity.this, code, tips);
                    int resId = 0;
                    boolean isRemote = false;
                    boolean isSwitchVisible = false;
                    CommonDialogFragment.OnButtonClickListener clickListener = null;
                    // A code that is not numeric is logged and leaves code_int at 0, so it takes
                    // the default branch, where any button finishes the activity.
                    int code_int = 0;
                    try {
                        code_int = Integer.parseInt(code);
                    } catch (Exception e) {
                        Logger.e("ChargeBTConfirmActivity", "parse int error, str is " + code);
                    }
                    // Codes 11001 and 11007 only change the button text or the title and keep a
                    // null click listener. Codes 11010 to 11012 show the animated icon, a cancel
                    // button and a retry. For example, "11011" gives a retry dialog whose button
                    // id 0 calls startCharging again.
                    switch (code_int) {
                        case 11001:
                            btnStringId = R.string.know_that;
                            break;
                        case 11007:
                            titleStringId = R.string.charge_error_title_11007;
                            break;
                        case 11010:
                        case 11011:
                        case 11012:
                            btnStringId = R.string.dialog_charging_try_again;
                            resId =  R.drawable.charging_animation;
                            isRemote = true;
                            isSwitchVisible = true;

                            clickListener = new CommonDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(int id) {
                                    // Only button id 0 retries; any other id does nothing here.
                                    if (id == 0) {
                                        ChargeBTConfirmActivity.this.startCharging();
                                    }
                                }
                            };
                            break;
                        default:
                            clickListener = new CommonDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClick(int id) {
                                    // Any button id finishes the activity, for every code that is
                                    // not listed above.
                                    ChargeBTConfirmActivity.this.finish();

                                }
                            };
                            break;
                    }

                    // Loading is hidden before the dialog appears so the two are not shown
                    // together.
                    hideLoading();

                    // The error dialogs and the disconnect dialog in onConnectionChanged all use
                    // the tag "charging_dialog".
                    CommonDialogFragment.Companion.newInstance()
                            .setShowCancel(isSwitchVisible)
                            .setConfirmText(getString(btnStringId))
                            .setContent(errorText)
                            .setTitle(getString(titleStringId))
                            .setIconRes(resId)
                            .setIconAnimated(isRemote)
                            .setOnButtonClickListener(clickListener)
                            .show(getSupportFragmentManager(), "charging_dialog");


                }
            }
        }
    }


    @Override
    public void onStartChargingSuccess() {
        // Passes only the MAC to the next screen, then finishes without calling releaseBluetooth.
        ChargeBTInfoActivity.LAUNCHER.start(ChargeBTConfirmActivity.this, mac);
        finish();
    }


    @Override
    public void onConnectionChanged(boolean state) {
        // Only a lost connection (false) shows a dialog; a true state is ignored. The dialog
        // cannot be dismissed by touching outside it. Button id 0 opens the device list, and this
        // activity is not finished by this handler.
        if (!state) {
            CommonDialogFragment.Companion.newInstance()
                    .setTitle(getString(R.string.text_warm_prompt))
                    .setContent(getString(R.string.ble_disconnect_tips))
                    .setConfirmText(getString(R.string.pay_dialog_ok))
                    .setShowCancel(false)
                    .setOutsideCancelable(false)
                    .setOnButtonClickListener(new CommonDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClick(int id) {
                            if (id == 0) {
                                BleListActivity.Companion.start(ChargeBTConfirmActivity.this);
                            }
                        }
                    })
                    .show(getSupportFragmentManager(), "charging_dialog");

        }
    }

    @Override
    public BasePresenter createPresenter() {
        return applyBackgroundColor();
    }

    /**
     * Looks the id up in the cache first and calls findViewById only on a miss. A null result is
     * stored too, but because get then returns null, the next call looks the id up again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View cachedView = (View) viewCache.get(id);
        if (cachedView == null) {
            View foundView = findViewById(id);
            viewCache.put(id, foundView);
            return foundView;
        } else {
            return cachedView;
        }
    }

}
