/*
 * Gates BillDetailActivity's call action behind CALL_PHONE. callWithPermissionCheck calls call()
 * when the permission is granted, and otherwise requests it with code 1.
 * onRequestPermissionsResult must receive the activity's result; it acts only on code 1 and
 * ignores every other code.
 */
package com.hd.smartCharge.ui.me.bill.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class BillDetailActivityPermissions {
    private static final String[] CALL_PERMISSIONS = {"android.permission.CALL_PHONE"};

    static void callWithPermissionCheck(BillDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions((Context) target, CALL_PERMISSIONS)) {
            target.call();
        } else {
            ActivityCompat.requestPermissions(target, CALL_PERMISSIONS, 1);
        }
    }

    static void onRequestPermissionsResult(BillDetailActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 1:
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
