/*
 * Hosts repairService.html in the charge web container and adds a QR-scan bridge. The page calls
 * the getQrcode handler, the activity opens the scanner with request code 4160, and a non-empty
 * scanned code is pushed back through getQrcodeCallBack. The qrRequested flag stops repeated
 * requests while a scan is pending; a scan result or the camera-denied tip clears it.
 */
package com.hd.smartCharge.ui.me.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.activity.ChargeWebActivity;
import com.smarthome.hdjsbridge.CallBackFunction;

@Route(path = "/charge/repair_service")
public class RepairServiceActivity extends ChargeWebActivity {

    /**
     * True from a getQrcode request until the scan returns or camera access is refused; while
     * true, further getQrcode calls are ignored.
     */
    private boolean qrRequested = false;

    @Override
    protected String getUrl() {
        return "repairService.html";
    }

    @Override
    protected void finishWithSuccess() {
        // The repair page reports its submission: this opens the apply-success screen with type 4
        // and closes this one.
        ChargeRouter.showApplySuccess(this, 4, "");

        finishAfterTransition();
    }

    @Override
    protected void showCameraDeniedTip() {
        super.showCameraDeniedTip();

        // Clearing the flag lets the page ask again after permission was refused.
        qrRequested = false;
    }

    @Override
    protected boolean needTransparentWindow() {
        return false;
    }

    @Override
    protected void runAction(int tag) {
        super.runAction(tag);

        switch (tag) {
            case 2:
                // 4160 must match the request code checked in onActivityResult, or the result is
                // never forwarded to the page.
                ChargeRouter.openScanner(this, 4160);
                break;
        }
    }

    @Override
    protected void registerHandlers() {
        super.registerHandlers();

        if (null != webView) {
            // Registered only when the web view exists; otherwise the page cannot request a scan.
            webView.registerHandler("getQrcode", this::onGetAppInfo);
        }
    }

    /**
     * The reply is not sent through function; the scanned code later goes to the page as a
     * separate getQrcodeCallBack call.
     */
    private void onGetAppInfo(String data, CallBackFunction function) {
        if (qrRequested) {
            return;
        }

        onTabAction(2);
        qrRequested = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4160) {
            // Cleared for any result code, so a cancelled scan still allows a new request.
            qrRequested = false;

            if (resultCode == Activity.RESULT_OK && null != data) {
                String code = data.getStringExtra("qr_code_for_result");

                // A missing or empty code is not forwarded, so on cancel the page receives no
                // callback.
                if (null != webView && !TextUtils.isEmpty(code)) {
                    webView.callHandler("getQrcodeCallBack", code, null);
                }
            }
        }
    }
}
