/*
 * Gates BalanceActivity's call action behind the CALL_PHONE runtime permission.
 * callWithPermissionCheck runs call() at once when the permission is held, and otherwise asks the
 * system with request code 0. The activity must forward its permission result to
 * onRequestPermissionsResult, which handles only that code.
 */
package com.hd.smartCharge.ui.me.bill.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BalanceActivityPermissions {
    private static final String[] CALL_PERMISSIONS = {"android.permission.CALL_PHONE"};

    static void callWithPermissionCheck(BalanceActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, CALL_PERMISSIONS)) {
            target.call();
        } else {
            ActivityCompat.requestPermissions(target, CALL_PERMISSIONS, 0);
        }
    }

    static void onRequestPermissionsResult(BalanceActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.call();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CALL_PERMISSIONS)) {
                    target.onCallPermissionNeverAsk();
                } else {
                    target.onCallPermissionDenied();
                }
                break;
            default:
                break;
        }
    }
}
