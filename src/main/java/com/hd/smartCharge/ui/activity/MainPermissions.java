/*
 * Camera permission gate for MainActivity's scan button. If the camera permission is already held,
 * requestCamera opens the scanner directly. Otherwise it asks Android with REQUEST_SCAN, and the
 * forwarded answer either opens the scanner or picks the refused or denied toast. The toast
 * depends on whether a rationale could still be shown.
 */
package com.hd.smartCharge.ui.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainPermissions {
    /**
     * The only code this helper handles; answers for other codes are ignored.
     */
    private static final int REQUEST_SCAN = 13;

    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    static void requestCamera(MainActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.openScanner();
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_SCAN);
        }
    }

    /**
     * A grant opens the scanner. A denial with no rationale to show, meaning the user chose not to
     * be asked again, goes to onScanCameraRefused, and any other denial to onScanCameraDenied.
     */
    static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SCAN:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openScanner();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.onScanCameraRefused();
                } else {
                    target.onScanCameraDenied();
                }
                break;
        }
    }
}
