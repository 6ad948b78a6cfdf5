/*
 * Makes BuildPileBillDetailActivity's contact dialog depend on the CALL_PHONE permission.
 * requestCallPermissionWithPermissionCheck shows the dialog when the permission is already held,
 * and otherwise requests it under REQUEST_CALL_PHONE. The activity passes its permission result to
 * onRequestPermissionsResult, which ignores other codes. On a grant it shows the dialog, and on a
 * refusal it calls the never-ask or denied handler.
 */
package com.hd.smartCharge.ui.me.bill.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

public final class BuildPileBillDetailPermissionsKt {
    private static final int REQUEST_CALL_PHONE = 3;
    private static final String[] CALL_PERMISSIONS = new String[]{"android.permission.CALL_PHONE"};

    public static final void requestCallPermissionWithPermissionCheck(BuildPileBillDetailActivity $receiver) {
        Context context = $receiver;
        String[] callPermissions = CALL_PERMISSIONS;
        // Arrays.copyOf hands PermissionUtils a fresh array, so the shared static CALL_PERMISSIONS
        // is never passed out directly.
        if (PermissionUtils.hasSelfPermissions(context, Arrays.copyOf(callPermissions, callPermissions.length))) {
            $receiver.showContactDialog();
        } else {
            ActivityCompat.requestPermissions($receiver, CALL_PERMISSIONS, REQUEST_CALL_PHONE);
        }
    }

    public static final void onRequestPermissionsResult(BuildPileBillDetailActivity $receiver, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CALL_PHONE) {
            int[] results = grantResults;
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(results, results.length))) {
                $receiver.showContactDialog();
                // Returning here keeps a granted result from falling into the refusal branches
                // below.
                return;
            }
            String[] callPermissions = CALL_PERMISSIONS;
            if (!PermissionUtils.shouldShowRequestPermissionRationale($receiver, Arrays.copyOf(callPermissions, callPermissions.length))) {
                $receiver.onCallPermissionNeverAsk();
            } else {
                $receiver.onCallPermissionDenied();
            }
        }
    }
}
