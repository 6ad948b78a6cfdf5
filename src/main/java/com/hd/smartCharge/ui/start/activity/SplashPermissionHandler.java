/*
 * Asks for the camera permission on behalf of SchemeActivity. When the permission is already held,
 * applyBackgroundColor runs at once; otherwise the system dialog opens under request code 14, and
 * onRequestResult sorts the answer into granted, refused, or refused with never ask again.
 */
package com.hd.smartCharge.ui.start.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SplashPermissionHandler {
    private static final int REQUEST_SCAN = 14;

    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    static void request(SchemeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.applyBackgroundColor();
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_SCAN);
        }
    }

    static void onRequestResult(SchemeActivity target, int requestCode, int[] grantResults) {
        // Answers with any other request code are ignored.
        switch (requestCode) {
            case REQUEST_SCAN:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.applyBackgroundColor();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.onPermissionNeverAsk();
                } else {
                    target.onPermissionRefused();
                }
                break;
        }
    }
}
