package com.hd.smartCharge.usercenter.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * The login page's runtime permission, in the form PermissionsDispatcher's generated helpers take:
 * the camera, which the scanner opened after a sign-in with a pending pile number needs.
 */
final class LoginActivityPermissionsDispatcher {

    private static final int REQUEST_SUBMIT_PHONE_LOGIN = 8;
    private static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};

    private LoginActivityPermissionsDispatcher() {
    }

    static void submitPhoneLoginWithPermissionCheck(LoginActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            target.submitPhoneLogin();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_SUBMIT_PHONE_LOGIN);
        }
    }

    static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_SUBMIT_PHONE_LOGIN) {
            return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
            target.submitPhoneLogin();
        } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
            target.onCameraPermissionNeverAsk();
        } else {
            target.onCameraPermissionDenied();
        }
    }
}
