/*
 * Same permission flow as the query-code screen, but for ChargeQueryPileActivity and with request
 * code 5. If READ_EXTERNAL_STORAGE is already granted, the image selector opens directly.
 * Otherwise the system dialog is shown, and the forwarded result either opens the selector or
 * calls the never-ask-again or plain-denied handler.
 */
package com.hd.smartCharge.ui.charge.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChargeQueryPilePermissions
{
    private static final String[] STORAGE_PERMISSION;

    static {
        String[] permissions = new String[1];
        permissions[0] = "android.permission.READ_EXTERNAL_STORAGE";
        STORAGE_PERMISSION = permissions;
    }

    static void requestStoragePermission(ChargeQueryPileActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSION)) {
            target.openImageSelector();
        }
        else {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSION, 5);
        }
    }

    static void onStoragePermissionResult(ChargeQueryPileActivity target, int requestCode, int[] grantResults) {
        switch (requestCode)
        {
            default:
                // Results for other request codes leave the activity untouched.
                return;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openImageSelector();
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSION)) {
                    target.onStorageNeverAskAgain();
                }
                else {
                    target.onStoragePermissionDenied();
                }
                break;
        }
    }
}
