/*
 * Lets the user type a charging-pile number and either returns it to the caller or starts a
 * charge, depending on needQuery injected from the intent. The input view reports when the code is
 * complete, and only then is the submit button enabled. The header button toggles the flashlight.
 * Below API 23 the light is driven by opening a Camera in torch mode; from 23 on, CameraManager
 * switches torch mode on camera id "0".
 */
package com.hd.smartCharge.ui.charge.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.alrebex.it.hdtoolkits.keyboard.KeyboardUtils;
import cn.alrebex.it.common.zxing.view.InputCodeView;
import cn.alrebex.it.logger.Logger;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.charge.presenter.ChargePilePresenter;

@Route(path = "/charge/number")
public class ChargeQueryNumActivity extends AbsChargeQueryActivity
        implements View.OnClickListener, InputCodeView.InputListener {
    @Autowired(name = "qr_code_need_query")
    boolean needQuery;
    private Camera camera;
    /**
     * Tracks the header toggle. It is flipped after each enable or disable attempt, even when that
     * attempt threw and was only logged.
     */
    private boolean torchOn = false;
    private InputCodeView inputCodeView;
    private Button submitButton;
    private CameraManager cameraManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_num;
    }

    @SuppressLint("NewApi")
    private void enableTorch() {
        try {
            // The legacy path keeps the opened Camera in the field so disableTorch and onDestroy
            // can stop and release it.
            if (Build.VERSION.SDK_INT < 23) {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
            } else {
                cameraManager =
                        (CameraManager) this.getSystemService(Context.CAMERA_SERVICE);
                if (cameraManager != null) {
                    // Uses camera id "0" only; failures such as a missing camera are caught and
                    // logged.
                    cameraManager.setTorchMode("0", true);
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    @SuppressLint("NewApi")
    private void disableTorch() {
        // Each branch undoes only the path enableTorch uses on the same API level.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                if (cameraManager != null) {
                    cameraManager.setTorchMode("0", false);
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        } else {
            // Nothing to release if the light was never turned on.
            if (camera == null) {
                return;
            }
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void returnScannedCode(String result) {
        KeyboardUtils.hideKeyboard(this);
        Intent intent = new Intent();
        intent.putExtra("qr_code_for_result", result);
        setResult(Activity.RESULT_OK, intent);
        hideLoading();
        finishPage();
    }

    @Override
    public void onInputStateChanged(boolean complete) {
        if (submitButton != null) {
            // Enabled exactly while the input reports a complete code.
            submitButton.setEnabled(complete);
        }
    }

    @Override
    void setupTopBar() {
        super.setupTopBar();
        setRightButton(R.string.empty_text, R.drawable.icn_flashlight_small_w);
    }

    @Override
    protected String getChargeErrorMessage() {
        return getString(R.string.charge_error_11004_2);
    }

    @Override
    protected void closeFlashLight() {
        // Resets both the icon and the flag, so the next header tap turns the light on again.
        disableTorch();
        setRightButton(R.string.empty_text, R.drawable.icn_flashlight_small_w);
        torchOn = false;
    }

    @Override
    public void showStopResult(int code, String msg, String subMsg) {

    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.bt_submit) {
            if (!needQuery) {
                // Return-result mode hands back the typed content. Query mode starts a charge with
                // type 1, the type the scanner also uses for pile numbers.
                returnScannedCode(inputCodeView.getContent());
            } else if (presenter != null) {
                ((ChargePilePresenter) presenter).startCharge(inputCodeView.getContent(), 1);
            }
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        KeyboardUtils.hideKeyboard(this);
        if (inputCodeView != null) {
            inputCodeView.release();
        }
        // Releases a legacy Camera that is still held if the light was left on.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        KeyboardUtils.hideKeyboard(this);
        // Turns off any torch at startup; on old devices with no camera open, this returns at
        // once.
        disableTorch();
        inputCodeView = (InputCodeView) findViewById(R.id.inputCode);
        inputCodeView.setInputListener(this);
        submitButton = (Button) findViewById(R.id.bt_submit);
        submitButton.setOnClickListener(this);
        initData();
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            Toast.makeText(this, getString(R.string.qr_num_light_tip), Toast.LENGTH_SHORT).show();
        } else {
            if (!torchOn) {
                enableTorch();
                setRightButton(R.string.empty_text, R.drawable.icn_flashlight_small_blue);
            } else {
                disableTorch();
                setRightButton(R.string.empty_text, R.drawable.icn_flashlight_small_w);
            }
            // Flipped after both branches, so it matches the icon set just above.
            torchOn = !torchOn;
        }
    }

    @Override
    protected void onBackClick() {
        KeyboardUtils.hideKeyboard(this);
        super.onBackClick();
    }

    @Override
    public void showStartResult(String orderNumber, String errorMessage) {

    }
}
