/*
 * Runs the call-permission check for RechargeActivity's customer-service button.
 * requestCallPermission opens the service dialog when the permission is held and otherwise
 * requests it, and onCallPermissionResult handles the answer for request code 21 only.
 */
package com.hd.smartCharge.ui.me.pay.activity;

import androidx.core.app.ActivityCompat;
import permissions.dispatcher.PermissionUtils;

final class RechargeCallPermissionHelper {
    private static final int CALL_PERMISSION_REQUEST_CODE = 21;
    private static final String[] CALL_PERMISSIONS = {"android.permission.CALL_PHONE"};


    static void requestCallPermission(RechargeActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, CALL_PERMISSIONS)) {
            activity.showCallServiceDialog();
        } else {
            ActivityCompat.requestPermissions(activity, CALL_PERMISSIONS, CALL_PERMISSION_REQUEST_CODE);
        }
    }

    static void onCallPermissionResult(RechargeActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == CALL_PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.showCallServiceDialog();
            } else if(!PermissionUtils.shouldShowRequestPermissionRationale(activity, CALL_PERMISSIONS)) {
                activity.showCallPermissionDenied();
            } else {
                activity.showCallPermissionRationale();
            }
        }
    }
}
