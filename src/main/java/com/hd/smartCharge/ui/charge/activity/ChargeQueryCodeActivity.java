/*
 * Runs a camera QR scanner that either hands a scanned charging-pile number back to its caller or
 * starts a charge through the presenter, depending on needQuery injected from the intent. Decoded
 * results arrive in onScanQRCodeSuccess. They are first tried as a link carrying an 8-digit
 * smartChargingNum parameter, and otherwise go to handleScannedText. Lifecycle callbacks start and
 * stop the camera, and network events enable or disable the scan box and input controls. A scheme
 * held in SchemeDataHolder makes the account check start a charge and makes back navigation open
 * MainActivity; the scheme is reset to an empty string once used.
 */
package com.hd.smartCharge.ui.charge.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrebex.it.common.zxing.core.BarcodeType;
import cn.alrebex.it.common.zxing.view.QRCodeView;
import cn.alrebex.it.common.zxing.view.ScanBoxView;
import cn.alrebex.it.common.zxing.view.ZXingView;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.imageselector.ImageSelector;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.network.NetworkMonitor;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.ble.activity.BleListActivity;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.presenter.ChargePilePresenter;
import com.hd.smartCharge.ui.start.scheme.SchemeDataHolder;

import java.util.List;

@Route(path = "/charge/scanner")
public class ChargeQueryCodeActivity extends AbsChargeQueryActivity
        implements View.OnClickListener, QRCodeView.Delegate, ScanBoxView.OnScanBoxClickListener, NetworkMonitor.NetworkListener {

    /**
     * Filled from the qr_code_need_query extra by the router injector. True means scan results
     * start a charge here; false means a pile number is returned to the caller under
     * qr_code_for_result.
     */
    @Autowired(name = "qr_code_need_query")
    boolean needQuery;
    private ZXingView scanView;
    private ImageView flashLightIcon;
    private TextView flashLightLabel;
    /**
     * Last queryFlag reported by the scanner; it chooses both the error text and the error dialog
     * code.
     */
    protected boolean queryFlag;
    /**
     * Set in onResume when a scheme is pending, so that leaving by back first opens MainActivity.
     */
    private boolean returnToMainPending;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charging_code;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Registered once the views are set up and unregistered in onDestroy.
        NetworkMonitor.companion.getInstance().register(this);
        scanView = (ZXingView) findViewById(R.id.zXingView);
        // Limits decoding to two-dimensional codes; results and camera errors come back through
        // the Delegate callbacks below.
        scanView.setType(BarcodeType.TWO_DIMENSION, null);
        scanView.setDelegate(this);
        scanView.setScanBoxClickListener(this);
        flashLightIcon = (ImageView) findViewById(R.id.qr_code_iv_flash_light);
        flashLightLabel = (TextView) findViewById(R.id.qr_code_tv_flash_light);
        findViewById(R.id.qr_code_ll_flash_light).setOnClickListener(this);
        findViewById(R.id.tv_complain_numerical_device).setOnClickListener(this);
        initData();
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Choosing a picture from the gallery needs storage access, so the request goes through
        // the permission helper; its results are forwarded in onRequestPermissionsResult.
        ChargeQueryCodePermissions.requestStoragePermission(this);
    }

    @Override
    void setupTopBar() {
        super.setupTopBar();
        setRightButton(R.string.empty_text, R.drawable.selector_select_image);
    }

    @Override
    protected String getChargeErrorMessage() {
        // queryFlag true picks the 11004_1 text, false the 11004_3 text.
        return getString(queryFlag ? R.string.charge_error_11004_1 : R.string.charge_error_11004_3);
    }

    @Override
    protected void closeFlashLight() {
        // scanView is only assigned in initViews; before that, nothing happens here.
        if (scanView != null) {
            scanView.closeFlashlight();
            setFlashLightState(false);
        }
    }

    void openImageSelector() {
        // Opens the picker in a four-column grid; request code 4098 is matched in onActivityResult
        // to decode the chosen picture.
        ImageSelector.getInstance().setSpanCount(4).start(this, 4098);
    }

    void onStorageDenied() {
        ToastUtils.showLong(R.string.write_storage_permission_denied_tips);
    }

    void onStorageDeniedAgain() {
        ToastUtils.showLong(R.string.write_storage_permission_denied_tips);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For both request codes, a result other than RESULT_OK or a null intent is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 4098) {
                // Only the first selected path is decoded; a missing or empty list does nothing.
                List<String> list = data.getStringArrayListExtra("image_select_result");
                if (list != null && list.size() > 0) {
                    if (scanView != null) {
                        // Live decoding stops and a loading indicator shows while the file is
                        // decoded; the outcome arrives in onScanQRCodeSuccess.
                        scanView.stopSpot();
                        showLoading();
                        scanView.decodeQRCode(list.get(0));
                    }
                }
            } else if (requestCode == 4100) {
                // 4100 is the request code used by onClick for number input in return-result mode.
                // That screen's result intent is passed unchanged to this activity's caller; -1
                // equals RESULT_OK.
                setResult(-1, data);
                finishPage();
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.show(R.string.camera_permission_denied_tips);
        // The screen cannot scan without the camera, so it closes after the toast.
        finish();
    }

    @Override
    public void showChargeAccount(ChargeAccountBean bean) {
        // A null bean, or a missing order id or device number, means no charge is in progress.
        if (bean == null || TextUtils.isEmpty(bean.getChargingOrderId()) || TextUtils.isEmpty(
                bean.getChargingDeviceNo())) {
            // 没有充值记录 并且通过Scheme触发了充电流程
            if (!TextUtils.isEmpty(SchemeDataHolder.getInstance().getScheme())) {
                ((ChargePilePresenter) presenter).startCharge(SchemeDataHolder.getInstance().getScheme(), 1);
            }
        } else {
            // An existing order opens its charging details and closes the scanner instead of
            // scanning again.
            ChargeRouter.openChargeData(context, bean.getChargingOrderId(), bean.getOwnerType());
            finish();
        }
        // Reset on both branches so the same scheme is not used again by a later call.
        SchemeDataHolder.getInstance().setScheme("");
    }

    @Override
    public void onScanQRCodeSuccess(String result, boolean queryFlag) {
        this.queryFlag = queryFlag;

        if (scanView != null) {
            // Stops further decoding so only one code is handled at a time. The charging dialog's
            // listeners or onResume start it again.
            scanView.stopSpot();
        }

        if (TextUtils.isEmpty(result)) {
            hideLoading();
            // Error code 100 when queryFlag is true, 102 otherwise.
            showErrorDialogByCode(queryFlag ? 100 : 102);
        } else {
            if (!handleSmartChargingUrl(result)) {
                handleScannedText(result);
            }
        }
    }

    // 链接中带有8位数字的 smartChargingNum 参数时按充电桩编号处理
    private boolean handleSmartChargingUrl(String text) {
        boolean handled = false;
        // Every '#' is removed before parsing, so a fragment such as
        // "#/p?smartChargingNum=12345678" becomes a path plus a readable query. Opaque URIs have
        // no query and are skipped.
        Uri uri = Uri.parse(text.replace("#", ""));
        if (!uri.isOpaque()) {
            String param = uri.getQueryParameter("smartChargingNum");
            // Exactly eight digits are required: 12345678 matches, while 1234567 or 12345678a do
            // not and fall through to handleScannedText.
            if (!TextUtils.isEmpty(param) && param.matches("^\\d{8}$")) {
                // In return-result mode the number goes back to the caller. In query mode it
                // starts a charge with type 1, the type also used for typed numbers and schemes,
                // while raw scanned text uses 2.
                if (!needQuery) {
                    returnScanResult(param);
                } else if (presenter != null) {
                    ((ChargePilePresenter) presenter).startCharge(param, 1);
                }
                // Reported as handled even when presenter is null, so the raw-text path is skipped
                // for any valid number.
                handled = true;
            }
        }
        return handled;
    }

    private void handleScannedText(String text) {
        // Raw text is sent unchanged with type 2. Without needQuery only a link with
        // smartChargingNum can be returned, so other text gets the same error as an empty result.
        if (needQuery) {
            // 扫描二维码到的结果去充电
            ((ChargePilePresenter) presenter).startCharge(text, 2);
        } else {
            hideLoading();
            showErrorDialogByCode(queryFlag ? 100 : 102);
        }
    }

    private void returnScanResult(String result) {
        // Hands the number back under qr_code_for_result with RESULT_OK and closes the scanner.
        Intent intent = new Intent();
        intent.putExtra("qr_code_for_result", result);
        setResult(Activity.RESULT_OK, intent);
        hideLoading();
        finishPage();
    }

    @Override
    public void onScanBoxClick() {
        BleListActivity.Companion.start(this);
    }

    @Override
    public void showStopResult(int code, String msg, String subMsg) {

    }

    @Override
    public void showError(String orderNumber, String errorMessage) {
        // A pending scheme is used to start a charge with type 1 and then reset, as in
        // showChargeAccount's no-order branch.
        if (!TextUtils.isEmpty(SchemeDataHolder.getInstance().getScheme())) {
            ((ChargePilePresenter) presenter).startCharge(SchemeDataHolder.getInstance().getScheme(), 1);
        }
        SchemeDataHolder.getInstance().setScheme("");
    }

    public void onSmokeAlarmResult(boolean isSmokeAlarm) {

    }

    @Override
    public void showStartResult(String orderNumber, String errorMessage) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Added here and removed in onPause, so network events are only received while the screen
        // is in the foreground.
        NetworkMonitor.getInstance().addListener(this);
        if (scanView != null) {
            scanView.startCamera();
            scanView.showScanRect();
            // Connectivity is checked again on every resume, and the same control changes as
            // setScannerControlsEnabled are applied, so the screen matches the current network
            // state.
            boolean enabled = NetworkUtils.isNetworkConnected();
            scanView.showNoNetworkTip(!enabled);
            scanView.hideScanBox(!enabled);
            titleRightView.setEnabled(enabled);
            findViewById(R.id.qr_code_iv_num).setEnabled(enabled);
            findViewById(R.id.tv_complain_numerical_device).setClickable(enabled);
            if (enabled) {
                scanView.startSpot();
            } else {
                scanView.stopSpot();
            }
        }

        if (presenter != null) {
            // A scheme-launched visit pauses live decoding and marks that back should open
            // MainActivity. The scheme itself is consumed in showChargeAccount or showError.
            if (!TextUtils.isEmpty(SchemeDataHolder.getInstance().getScheme())) {
                returnToMainPending = true;
                if (scanView != null) {
                    scanView.stopSpot();
                }
            }
            // Only query mode checks for an existing order; return-result mode loads no account.
            if (needQuery) {
                ((ChargePilePresenter) presenter).loadAccount();
            }
        }
    }

    /**
     * Confirm handler of the charging dialog; restarts decoding.
     */
    private void resumeScanning(int type) {
        if (scanView != null) {
            scanView.startSpot();
        }
    }

    private void returnToMainIfPending() {
        // Starts MainActivity before the normal back handling of the caller runs.
        if (returnToMainPending) {
            MainActivity.start(this);
        }
    }

    @Override
    public void onBackPressed() {
        returnToMainIfPending();
        super.onBackPressed();
    }

    private void startScanning() {
        if (scanView != null) {
            scanView.startSpot();
        }
    }

    @Override
    protected void onBackClick() {
        returnToMainIfPending();
        super.onBackClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetworkMonitor.getInstance().removeListener(this);
        if (scanView != null) {
            // Releases the camera while in the background; onResume starts it again.
            scanView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initViews.
        NetworkMonitor.getInstance().unregister(this);
        if (scanView != null) {
            scanView.destroy();
        }
        super.onDestroy();
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.qr_code_ll_flash_light) {
            // Devices without a camera flash get a toast instead of a toggle.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                ToastUtils.show(getString(R.string.qr_num_light_tip));
            } else {
                toggleFlashLight();
            }
        } else if (v.getId() == R.id.tv_complain_numerical_device) {
            // Turns the light off before leaving for the number screen.
            closeFlashLight();
            if (!needQuery) {
                // Return-result mode opens number input for a result with code 4100, handled in
                // onActivityResult. Query mode opens the number screen without waiting for a
                // result.
                ChargeRouter.openNumberInput(this, 4100);
            } else {
                ChargeRouter.openNumberWithQuery(this);
            }
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    private void toggleFlashLight() {
        if (scanView != null) {
            // toggleFlashlight returns the new state, which sets the label and icon.
            boolean hasOpen = scanView.toggleFlashlight();
            setFlashLightState(hasOpen);
        }
    }

    private void setFlashLightState(boolean hasOpen) {
        if (hasOpen) {
            flashLightLabel.setText(getString(R.string.qr_code_close_flash_light));
            flashLightIcon.setBackgroundResource(R.drawable.icn_flashlight_blue_on);
        } else {
            flashLightLabel.setText(getString(R.string.qr_code_open_flash_light));
            flashLightIcon.setBackgroundResource(R.drawable.icn_flashlight_black);
        }
    }

    @Override
    protected void showChargingDialog(String orderNumber) {
        // A dialog cannot be shown on a finishing or destroyed activity, so the call is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Not cancelable; confirm and dismiss both restart decoding, so scanning resumes whichever
        // way the dialog closes.
        CommonDialogFragment.builder()
                .setTitle(getString(R.string.dialog_charging_query_title))
                .setMessage(orderNumber)
                .cancelable(false)
                .setOnConfirmListener(this::resumeScanning)
                .setOnDismissListener(this::startScanning)
                .show(getSupportFragmentManager(), "charging_dialog");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant results to the permission helper that made the request in
        // onHeadRightClick.
        ChargeQueryCodePermissions.onStoragePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 获取网络状态变化
     */
    @Override
    public void onNetworkChanged(NetworkUtils.NetworkType state) {
        // Any reported network type counts as connected and re-enables the controls.
        setScannerControlsEnabled(true);
    }

    /**
     * 网络中断
     */
    @Override
    public void onNetworkLost() {
        setScannerControlsEnabled(false);
    }

    /**
     * false hides the scan box, shows the no-network tip, disables the header, picture and number
     * controls, and stops decoding; true reverses each step.
     */
    private void setScannerControlsEnabled(boolean enabled) {
        if (scanView != null) {
            scanView.hideScanBox(!enabled);
            scanView.showNoNetworkTip(!enabled);
            titleRightView.setEnabled(enabled);
            findViewById(R.id.qr_code_iv_num).setEnabled(enabled);
            findViewById(R.id.tv_complain_numerical_device).setClickable(enabled);
            if (enabled) {
                scanView.startSpot();
            } else {
                scanView.stopSpot();
            }
        }
    }
}
