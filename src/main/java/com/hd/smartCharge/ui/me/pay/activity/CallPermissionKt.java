/*
 * Checks the phone-call permission for PileInfoServicePaymentActivity and sends the outcome back
 * to that activity. requestCallPermissionWithCheck opens the call dialog at once when the
 * permission is held, and otherwise asks for it with request code 20. onCallPermissionResult, fed
 * from the activity's permission callback, acts only on that code.
 */
package com.hd.smartCharge.ui.me.pay.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

import java.util.Arrays;

public final class CallPermissionKt {
    private static final int CALL_PERMISSION_REQUEST_CODE = 20;
    private static final String[] CALL_PERMISSIONS = new String[]{"android.permission.CALL_PHONE"};

    public static final void requestCallPermissionWithCheck(PileInfoServicePaymentActivity activity) {
        Context context = activity;
        String[] callPermissions = CALL_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(context, (String[]) Arrays.copyOf(callPermissions, callPermissions.length))) {
            activity.showCallDialog();
        } else {
            ActivityCompat.requestPermissions(activity, CALL_PERMISSIONS, CALL_PERMISSION_REQUEST_CODE);
        }
    }

    public static final void onCallPermissionResult(PileInfoServicePaymentActivity activity, int requestCode, int[] grantResults) {
        if (requestCode == CALL_PERMISSION_REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                activity.showCallDialog();
                return;
            }
            String[] callPermissions = CALL_PERMISSIONS;
            // On denial, showCallPermissionRationale runs when the system would not show a
            // rationale (for example after "don't ask again"), and showCallPermissionDenied runs
            // when it would.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, (String[]) Arrays.copyOf(callPermissions, callPermissions.length))) {
                activity.showCallPermissionRationale();
            } else {
                activity.showCallPermissionDenied();
            }
        }
    }
}
