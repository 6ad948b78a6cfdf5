/*
 * Runtime permission gate for ChargeWebActivity's camera and album actions. A request calls
 * straight into the activity when the permission is already held; otherwise it asks Android with
 * its own request code. The activity forwards the answer to onRequestPermissionsResult. There a
 * grant continues the action. A denial with no rationale to show, which means the user chose not
 * to be asked again, calls the "refused" method, and any other denial calls the "denied" method.
 */
package com.hd.smartCharge.ui.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChargeWebPermissions {
    /**
     * Separate codes let onRequestPermissionsResult tell the two flows apart; any other code is
     * ignored.
     */
    private static final int REQUEST_CAMERA = 6;
    private static final int REQUEST_STORAGE = 7;

    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};
    private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * A held permission skips the dialog and goes directly to the camera step.
     */
    static void requestCamera(ChargeWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, CAMERA_PERMISSIONS)) {
            target.getHeaderHeight();
        } else {
            ActivityCompat.requestPermissions(target, CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    /**
     * For camera and storage alike, a grant resumes the action, no rationale means refused, and
     * anything else means denied.
     */
    static void onRequestPermissionsResult(ChargeWebActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getHeaderHeight();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    target.onCameraPermissionRefused();
                } else {
                    target.onCameraDenied();
                }
                break;
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openImagePicker();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS)) {
                    target.onStorageRefused();
                } else {
                    target.onStorageDenied();
                }
                break;
        }
    }

    /**
     * A held permission opens the picker at once; otherwise the answer returns through the
     * REQUEST_STORAGE branch.
     */
    static void requestStorage(ChargeWebActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS)) {
            target.openImagePicker();
        } else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, REQUEST_STORAGE);
        }
    }
}
