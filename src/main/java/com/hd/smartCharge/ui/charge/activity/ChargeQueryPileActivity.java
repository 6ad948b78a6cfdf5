/*
 * Takes a charging-pile number from one of three sources: a camera QR scan, a QR code decoded from
 * a picked image, or typed input. Every source ends in handleQueryResult, which either hands the
 * number straight back to the caller or asks ChargePilePresenter to query the pile. The presenter
 * answers later through showChargePile, showMessage, showChargeAccount or showError. The
 * onResume/onPause hooks and the network listener callbacks start or stop recognition, depending
 * on connectivity and on whether the scan view is showing. When SchemeDataHolder has a pending
 * scheme on resume, the account is loaded first. The pending scheme is then queried and cleared.
 */
package com.hd.smartCharge.ui.charge.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.alrebex.it.common.ui.widget.StatusBarUtils;
import cn.alrebex.it.common.zxing.core.BarcodeType;
import cn.alrebex.it.hdtoolkits.keyboard.KeyboardUtils;
import cn.alrebex.it.common.zxing.view.InputCodeView;
import cn.alrebex.it.common.zxing.view.QRCodeView;
import cn.alrebex.it.common.zxing.view.ZXingView;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.imageselector.ImageSelector;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.network.NetworkMonitor;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.charge.ChargeErrorTexts;
import com.hd.smartCharge.ui.charge.contract.ChargePileOperationContract;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.net.response.ChargePileBean;
import com.hd.smartCharge.ui.charge.presenter.ChargePilePresenter;
import com.hd.smartCharge.ui.start.scheme.SchemeDataHolder;

import java.util.List;

/**
 * 查询桩号界面
 */
public class ChargeQueryPileActivity extends BaseChargeMvpActivity implements View.OnClickListener, InputCodeView.InputListener, QRCodeView.Delegate,
        NetworkMonitor.NetworkListener, ChargePileOperationContract.View {

    /**
     * Set by the ARouter injector from the intent. When false, a recognised number is returned
     * through setResult instead of being queried.
     */
    @Autowired(name = "qr_code_need_query")
    boolean needQuery;

    private ZXingView zxingView;
    /**
     * Stays null until showInputView first inflates the ViewStub, which is why the input-related
     * methods check it before use.
     */
    private View inputContainer;
    private InputCodeView inputCodeView;
    private ImageView flashLightIcon, codeModeIcon;
    private TextView flashLightText;
    private TextView codeModeText;

    /** 底部的布局，用来应对键盘处理 */
    private View bottomLayout;

    /**
     * Set only in onResume when a scheme is pending. It makes the back press open MainActivity
     * before the page closes.
     */
    private boolean shouldReturnToMain;

    // 查询类型：1、3 来自扫码回调，2 表示用户手动输入桩号
    private int queryType = 1;

    @Override
    protected boolean needLoadingPresenter() {
        return true;
    }

    /**
     * The presenter is built by applyBackgroundColor. Every later use casts presenter to
     * ChargePilePresenter, so an override of that method must still return one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return applyBackgroundColor();
    }

    @Override
    protected boolean isToolbarShadowEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_query_pile;
    }

    /**
     * 初始化头部标题布局
     */
    private void initHeadLayout() {
        // 设置状态栏的填充
        View view = findViewById(R.id.code_query_head_layout);
        // The toolbar is disabled, so this header takes its place and is pushed down by the status
        // bar height to stay clear of it.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
        lp.topMargin = StatusBarUtils.getStatusBarHeight(this);
        view.setLayoutParams(lp);

        View ivHeadLeft = view.findViewById(R.id.iv_head_left);
        View ivHeadRight = view.findViewById(R.id.iv_head_right);

        // Both head buttons go through onClick: the left one finishes the page, the right one
        // requests storage permission before picking an image.
        ivHeadLeft.setOnClickListener(this);
        ivHeadRight.setOnClickListener(this);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * 需要时回到主页
     */
    private void returnToMainIfNeeded() {
        if (shouldReturnToMain) {
            MainActivity.start(this);
        }
    }

    /**
     * 显示输入框固定布局
     */
    private void showInputView() {
        // The first call inflates the stub and wires the listener and the next button. Later calls
        // only make the container visible again and move focus to the first cell.
        if (inputContainer != null) {
            inputContainer.setVisibility(View.VISIBLE);

            // 弹出键盘
            KeyboardUtils.showKeyboard(this, inputCodeView.getEditText());
            inputCodeView.focusAt(0); // 键入第一个
        } else {
            // Inflating replaces the ViewStub in the hierarchy, so this branch can run only once;
            // from then on inputContainer is non-null.
            inputContainer = ((ViewStub) findViewById(R.id.charge_input_number)).inflate();
            inputContainer.setBackgroundResource(R.color.transparent);
            inputCodeView = inputContainer.findViewById(R.id.inputCodeView);
            inputCodeView.setInputListener(this);
            findViewById(R.id.created_next).setOnClickListener(this);

            // 弹出键盘
            KeyboardUtils.showKeyboard(this, inputCodeView.getEditText());
        }
        // 隐藏扫码框
        if (zxingView != null) {
            // onClick decides which mode to switch to from isScanViewShowing, so this scan-box
            // state drives the next toggle.
            zxingView.hideScanBox(true);
        }
    }

    /**
     * 显示二维码固定布局
     */
    private void hideInputView() {
        if (inputContainer != null) {
            inputContainer.setVisibility(View.INVISIBLE);
        }
        KeyboardUtils.hideKeyboard(inputCodeView.getEditText()); // 隐藏键盘
        // 显示扫码框
        if (zxingView != null) {
            zxingView.showScanRect();
        }
    }

    /**
     * 开关闪光灯
     */
    private void toggleFlashLight() {
        if (zxingView != null) {
            // toggleFlashlight returns the new on/off state, and that state is used to keep the
            // label and icon in sync.
            updateFlashLightState(zxingView.toggleFlashlight());
        }
    }

    /**
     * 关闭闪光灯
     */
    private void stopScanning() {
        // Turns the flashlight off and resets its UI. It does not stop recognition. It runs from
        // onPause and before opening the pile page.
        if (zxingView != null) {
            zxingView.closeFlashlight();
            updateFlashLightState(false);
        }
    }

    /**
     * 如果已经开启相机了，继续扫码
     */
    private void resumeScanIfActive() {
        // Restarts recognition only while the scan view is showing, so closing a dialog in input
        // mode does not restart the camera decoding.
        if (zxingView != null && zxingView.isScanViewShowing()) {
            zxingView.startSpot();
        }
    }

    /**
     * 更新底部提示
     *
     * @param isEnterCodeMode 为 true 时提示可切换到输入桩号，否则提示可切换到扫码
     */
    private void updateModeTip(boolean isEnterCodeMode) {
        // onClick passes true after switching back to scanning, so the tip then offers typed
        // input. With false, the tip offers scanning again.
        if (isEnterCodeMode) {
            codeModeText.setText(getString(R.string.qr_num_input_num_tips));
            codeModeIcon.setBackgroundResource(R.drawable.icn_input_number);
        } else {
            codeModeText.setText(getString(R.string.qr_num_scan_tips));
            codeModeIcon.setBackgroundResource(R.drawable.icn_flashlight_black);
        }
    }

    private void showQueryError(String errorCode, String reason) {
        String info;
        // For code 11004 the text depends on where the number came from, using queryType: 1 or 3
        // for a scan, 2 for typed input. Every other code uses its own text, or the server reason
        // as a fallback.
        if ("11004".equals(errorCode)) {
            info = ChargeErrorTexts.errorTextForCode(this, queryType);
        } else {
            info = ChargeErrorTexts.errorTextWithDefault(this, errorCode, reason);
        }
        // An empty text shows no dialog, and so the dialog callbacks that resume scanning do not
        // run.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        showChargingDialog(info);
    }

    /**
     * 更新闪光灯的UI
     */
    private void updateFlashLightState(boolean on) {
        if (on) {
            flashLightText.setText(getString(R.string.qr_code_close_flash_light));
            flashLightIcon.setBackgroundResource(R.drawable.icn_flashlight_blue_on);
        } else {
            flashLightText.setText(getString(R.string.qr_code_open_flash_light));
            flashLightIcon.setBackgroundResource(R.drawable.icn_flashlight_black);
        }
    }


    /**
     * 处理二维码或者桩号查询的结果
     *
     * @param qrCode 二维码或者桩号
     */
    private void handleQueryResult(String qrCode) {
        // Returning happens at once. Querying is asynchronous and answers later through the View
        // callbacks.
        if (!needQuery) {
            // 只需要将桩号返回给调用方
            returnResult(qrCode);
        } else if (presenter != null) {
            // 查询充电桩
            ((ChargePilePresenter) presenter).startCharge(qrCode, 1);
        }
    }

    /**
     * 根据网络状态启用或停用扫码
     *
     * @param enabled 网络是否可用
     */
    private void setScanEnabled(boolean enabled) {
        // The no-network tip is shown exactly when scanning is disabled. Recognition restarts only
        // when the network is up and the scan view is showing; in every other case, including
        // online input mode, it is stopped.
        if (zxingView != null) {
            zxingView.showNoNetworkTip(!enabled);
            if (enabled && zxingView.isScanViewShowing()) {
                zxingView.startSpot();
            } else {
                zxingView.stopSpot();
            }
        }
    }

    /**
     * 将查询的桩号结果返回给上一个界面
     *
     * @param result 查询到的结果
     */
    private void returnResult(String result) {
        // The keyboard is closed only if the input view was ever inflated.
        if (inputCodeView != null) {
            KeyboardUtils.hideKeyboard(inputCodeView.getEditText()); // 如果键盘弹出，关闭键盘
        }
        Intent data = new Intent();
        // The caller reads the number under "qr_code_for_result" with RESULT_OK. hideLoading
        // clears the spinner shown while a picked image was being decoded.
        data.putExtra("qr_code_for_result", result);
        setResult(RESULT_OK, data);
        hideLoading();
        finishPage();
    }

    /**
     * 显示充电桩提示
     */
    private void showChargingDialog(String text) {
        // A dialog cannot be attached to a page that is finishing or destroyed, so nothing is
        // shown.
        if (isFinishing() || isDestroyed()) {
            // 页面已经结束，不弹出对话框
            return;
        }

        ChargeQueryPileActivity activity = this;

        // The dialog cannot be cancelled, so the user must press its button. Both the button and
        // the dismiss callback restart recognition only when the scan view is showing.
        CommonDialogFragment.Companion.builder()
                .setTitle(getString(R.string.dialog_charging_query_title))
                .setMessage(text)
                .cancelable(false).setOnButtonClickListener((reason) -> {
            // 继续扫码
            activity.resetScanAfterDialog(reason);
        })
                .setOnDismissListener(() -> {
                    // 如果已经开启相机了，继续扫码
                    activity.resumeScanIfActive();
                })
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    /**
     * 显示充电桩提示
     */
    private void showErrorCode(int errorCode) {
        // Maps a device status, or one of the local codes 100, 101 and 102, to the dialog text.
        String title = ChargeErrorTexts.deviceStatusText(this, errorCode);
        showChargingDialog(title);
    }

    /**
     * Ignores the button reason and does the same as resumeScanIfActive.
     */
    private void resetScanAfterDialog(int ignored) {
        if (zxingView != null && zxingView.isScanViewShowing()) {
            zxingView.startSpot();
        }
    }

    /**
     * 打开图片选择，识别图片中的二维码
     */
    void openImageSelector() {
        // Request code 4114 is matched in onActivityResult. Up to four images may be picked, but
        // only the first one is decoded.
        ImageSelector.getInstance().setMaxCount(4).start(this, 4114);
    }

    /**
     * 存储权限被拒绝
     */
    void onStoragePermissionDenied() {
        ToastUtils.showLong(R.string.write_storage_permission_denied_tips);
    }

    /**
     * 存储权限被拒绝且不再询问
     */
    void onStorageNeverAskAgain() {
        ToastUtils.showLong(R.string.write_storage_permission_denied_tips);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Registered here and unregistered in onDestroy. The addListener/removeListener pair in
        // onResume/onPause separately controls when callbacks arrive.
        NetworkMonitor.companion.getInstance().register(this);

        initHeadLayout();
        zxingView = findViewById(R.id.zxingview);
        // 只识别二维码
        zxingView.setType(BarcodeType.TWO_DIMENSION, null);
        // The delegate receives onScanQRCodeSuccess for both camera and image results, and
        // onScanQRCodeOpenCameraError when the camera fails.
        zxingView.setDelegate(this);

        codeModeIcon = findViewById(R.id.iv_code_mode);
        codeModeText = findViewById(R.id.tv_code_mode);

        flashLightIcon = findViewById(R.id.qr_code_iv_flash_light);
        flashLightText = findViewById(R.id.qr_code_tv_flash_light);
        bottomLayout = findViewById(R.id.layout_query_bottom);

        findViewById(R.id.qr_code_ll_flash_light).setOnClickListener(this);
        findViewById(R.id.layout_qr_code_mode).setOnClickListener(this);

        initData();
    }

    /**
     * Only constructs a new ChargePilePresenter. Its sole caller is createPresenter.
     */
    protected ChargePilePresenter applyBackgroundColor() {
        return new ChargePilePresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any request are ignored.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 4114:
                if (data != null) {
                    // 扫码二维码图片
                    List<String> pathList = data.getStringArrayListExtra("image_select_result");
                    // Camera spotting is stopped so that it cannot report a code while the image
                    // is being decoded. The loading spinner is hidden later by returnResult or by
                    // the error paths in onScanQRCodeSuccess.
                    if (pathList != null && pathList.size() > 0) {
                        if (zxingView != null) {
                            zxingView.stopSpot();
                            showLoading();
                            // 获取选中图片的路径
                            zxingView.decodeQRCode(pathList.get(0));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started first, then the default back handling closes this page.
        returnToMainIfNeeded();
        super.onBackPressed();
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layout_qr_code_mode) {
            boolean isEnterCodeMode;
            // Whether the scan view is showing picks the direction of the switch: showing goes to
            // typed input, otherwise back to scanning. The tip flag is the opposite of the new
            // mode.
            if (zxingView.isScanViewShowing()) {
                // 输入桩号
                showInputView();
                isEnterCodeMode = false;
            } else {
                // 扫描二维码
                hideInputView();
                isEnterCodeMode = true;
            }

            updateModeTip(isEnterCodeMode);

        } else if (id == R.id.qr_code_ll_flash_light) {
            // Devices without flash hardware get a toast, and no flashlight call is made.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                ToastUtils.show(getString(R.string.qr_num_light_tip));
            } else {
                toggleFlashLight();
            }

        } else if (id == R.id.created_next) {
            // 调用输入桩号接口，查询状态
            queryType = 2;
            // The typed content is passed on as it is, with none of the length or digit checks
            // applied to scanned numbers. queryType was set to 2 so that error 11004 shows the
            // typed-input text.
            KeyboardUtils.hideKeyboard(inputCodeView.getEditText());
            handleQueryResult(inputCodeView.getContent());

        } else if (id == R.id.iv_head_left) {
            // 返回
            finishPage();

        } else if (id == R.id.iv_head_right) {
            // 选择图片
            ChargeQueryPilePermissions.requestStoragePermission(this);
        }

        // Tracks every click after it is handled, whatever the view id.
        RalsaLioAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    protected void onDestroy() {
        // 取消注册网络监听
        NetworkMonitor.companion.getInstance().unregister(this);
        // The network listener is unregistered before the scanner and input views release their
        // resources.
        if (zxingView != null) {
            zxingView.destroy();
        }

        if (inputCodeView != null) {
            inputCodeView.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 解绑网络监听
        NetworkMonitor.companion.getInstance().removeListener(this);
        // Removing the listener keeps network changes from restarting spotting while paused.
        // stopScanning then switches the flashlight off and resets its UI.
        if (zxingView != null) {
            zxingView.stopCamera();
        }
        stopScanning();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChargeQueryPilePermissions.onStoragePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 注册网络监听器
        NetworkMonitor.companion.getInstance().addListener(this);

        // 打开扫描页面，默认开启扫码
        if (zxingView != null) {
            // The camera reopens on every resume, pairing with stopCamera in onPause. The
            // start/stop decision mirrors setScanEnabled but reads connectivity directly, because
            // network callbacks are not received while paused.
            zxingView.startCamera();
            zxingView.showNoNetworkTip(!NetworkUtils.isNetworkConnected());
            if (NetworkUtils.isNetworkConnected() && zxingView.isScanViewShowing()) {
                zxingView.startSpot();
            } else {
                zxingView.stopSpot();
            }
        }

        // 有待处理的桩号时，查询账户的充电状态
        if (this.presenter != null
                && !TextUtils.isEmpty(SchemeDataHolder.getInstance().getScheme())) {

            // 返回时回到主页
            shouldReturnToMain = true;
            // 立即停止扫码
            if (zxingView != null) {
                // Spotting stops so that a camera result cannot race the pending scheme.
                // loadAccount answers in showChargeAccount, or in showError if it fails.
                zxingView.stopSpot();
            }

            ((ChargePilePresenter) presenter).loadAccount();
        }
    }

    @Override
    public void showChargeAccount(ChargeAccountBean bean) {
        // 查询平台是否充电
        if (bean != null
                && !TextUtils.isEmpty(bean.getChargingOrderId())
                && !TextUtils.isEmpty(bean.getChargingDeviceNo())) {
            // An account with both an order id and a device number is already charging, so its
            // charge page opens and this page finishes. Otherwise the pending scheme is queried as
            // a pile number.
            ChargeRouter.openChargeData(context, bean.getChargingOrderId(), bean.getOwnerType());
            finishPage();
        } else {
            ((ChargePilePresenter) presenter).startCharge(SchemeDataHolder.getInstance().getScheme(), 1);
        }
        // The scheme is cleared on both paths, so the next onResume does not load the account
        // again.
        SchemeDataHolder.getInstance().setScheme("");
    }

    /**
     * 查询充电桩状态成功
     */
    @Override
    public void showChargePile(ChargePileBean chargePileBean, int changeRecordId) {
        // A null bean is ignored silently. A pile not enabled for this account shows local code
        // 101.
        if (chargePileBean == null) {
            return;
        }
        // 是否支持该签约账户充电
        if (!chargePileBean.isEnableFlag()) {
            showErrorCode(101);
            return;
        }
        // Status 0 means idle: the flashlight is turned off and the pile page opens with the plug
        // number, while this page stays open. Any other status is shown as its own error text.
        int status = chargePileBean.getDeviceStatus();
        // 充电桩空闲状态
        if (status == 0) {
            stopScanning();
            // 发起充电申请
            ChargeRouter.openPile(context, chargePileBean.getChargingPlugNo(), 0, changeRecordId);
        } else {
            // 显示错误消息，不需要关闭页面
            showErrorCode(status);
        }
    }


    @Override
    public void showMessage(String s, String s1) {
        // Codes 401 and 499 close the page. Every other code goes to showQueryError.
        Logger.d("AbsChargeQueryActivity",
                "onQueryError--->code = " + s + "; message = " + s1);
        // 视为未登录或者token失效
        if ("401".equals(s)
                || "499".equals(s)) {
            // 退出当前页面
            finishPage();
        } else {
            showQueryError(s, s1);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result, boolean startNew) {
        // queryType becomes 1 when startNew is true and 3 otherwise. Spotting is stopped so that
        // no further results arrive while this one is handled.
        queryType = startNew ? 1 : 3;
        if (zxingView != null) {
            zxingView.stopSpot();
        }
        // An empty result hides the loading spinner left over from image decoding and shows error
        // 100 or 102, depending on startNew.
        if (TextUtils.isEmpty(result)) {
            hideLoading();
            showErrorCode(startNew ? 100 : 102);
            return;
        }

        // 获取充电桩信息
        Uri uri = Uri.parse(result.replace("#", ""));
        // 获取桩号
        String pileNo = uri.isOpaque() ? null : uri.getQueryParameter("smartChargingNum");
        //若获取为空，则桩号错误
        if (TextUtils.isEmpty(pileNo) || pileNo.length() != 8 || (!pileNo.matches("[0-9]+"))) {
            showErrorCode(startNew ? 100 : 102);
            hideLoading();
        } else {
            handleQueryResult(pileNo);
        }
    }

    @Override
    public void onInputStateChanged(boolean enable) {
        if (inputContainer != null) {
            // The next button follows the input view's own enabled state, so a query can only be
            // submitted when the view reports it is enabled.
            inputContainer.findViewById(R.id.created_next).setEnabled(enable);
        }
    }

    @Override
    public void showError(String errorCode, String error) {
        ((ChargePilePresenter) presenter).startCharge(SchemeDataHolder.getInstance().getScheme(), 1);
        // The pending scheme is queried even though the account load failed, then cleared so that
        // it is not retried on resume.
        SchemeDataHolder.getInstance().setScheme("");
    }

    public void showFullStatus(boolean isFull) {
        // 扫描页面不需要实现
    }

    @Override
    public void showStartResult(String chargingId, String errorMessage) {
        // 扫描页面不需要实现
    }

    @Override
    public void showStopResult(int exceptionCode, String stopReason, String errorMessage) {
        // 扫描页面不需要实现
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // Without a camera the page cannot scan, so it shows a toast and closes.
        ToastUtils.show(R.string.camera_permission_denied_tips);
        finishPage();
    }

    @Override
    public void onKeyboardChanged(int keyHeight, boolean visible) {
        // Nothing moves until the input view has been inflated.
        if (inputContainer == null || bottomLayout == null) {
            return;
        }

        if (visible) {
            // 键盘弹出的动画
            AnimatorSet animatorSet = new AnimatorSet();
            // Example: with keyHeight 900, the input container rises 300 px, a third of the
            // keyboard height. The bottom layout rises 900 minus its bottom padding. Both
            // animations run together over 100 ms.
            Animator translationY = ObjectAnimator.ofFloat(
                    inputContainer,
                    "translationY",
                    new float[]{0, 0 - (keyHeight / 3.0F)}
            ).setDuration(100);

            Animator bottomTranslationY = ObjectAnimator.ofFloat(
                    bottomLayout,
                    "translationY",
                    new float[]{-keyHeight + bottomLayout.getPaddingBottom()}).setDuration(100);


            animatorSet.playTogether(translationY, bottomTranslationY);
            animatorSet.start();
        } else {
            //键盘收起的动画
            AnimatorSet animatorSet = new AnimatorSet();
            // Both views animate back to a translation of 0 when the keyboard closes.
            Animator translationY = ObjectAnimator.ofFloat(
                    inputContainer,
                    "translationY",
                    new float[]{0})
                    .setDuration(100);

            Animator bottomTranslationY = ObjectAnimator.ofFloat(
                    bottomLayout,
                    "translationY",
                    new float[]{0})
                    .setDuration(100);

            animatorSet.playTogether(translationY, bottomTranslationY);
            animatorSet.start();
        }
    }

    /**
     * 无网络
     */
    @Override
    public void onNetworkLost() {
        setScanEnabled(false);
    }

    /**
     * 有网络
     */
    @Override
    public void onNetworkChanged(NetworkUtils.NetworkType type) {
        // Any network type change is treated as connectivity being available.
        setScanEnabled(true);
    }
}
