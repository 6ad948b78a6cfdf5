/*
 * Gates the phone call of a CompletePileInfoActivity behind the CALL_PHONE runtime permission. The
 * activity first calls requestCallPermissionWithPermissionCheck, which either places the call at
 * once or asks the system. The activity must then forward its permission result to
 * onRequestPermissionsResult here, which checks the request code and then places the call or shows
 * one of two tips.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;
public final class CallPermissionKt {
    /**
     * Request code that ties the system's permission result back to this flow; the result handler
     * below ignores any other code.
     */
    private static final int CALL_PHONE_REQUEST_CODE = 9;
    private static final String[] CALL_PHONE_PERMISSIONS = {"android.permission.CALL_PHONE"};

    public static final void requestCallPermissionWithPermissionCheck(CompletePileInfoActivity completePileInfoActivity) {
        Intrinsics.checkParameterIsNotNull(completePileInfoActivity, "$this$requestCallPermissionWithPermissionCheck");
        Context context = completePileInfoActivity;
        String[] requested = CALL_PHONE_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(context, (String[]) Arrays.copyOf(requested, requested.length))) {
            completePileInfoActivity.call();
        } else {
            ActivityCompat.requestPermissions((Activity) completePileInfoActivity, CALL_PHONE_PERMISSIONS, CALL_PHONE_REQUEST_CODE);
        }
    }

    public static final void onRequestPermissionsResult(CompletePileInfoActivity completePileInfoActivity, int requestCode, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(completePileInfoActivity, "$this$onRequestPermissionsResult");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        // Only results for the CALL_PHONE request are handled; any other code leaves the activity
        // untouched.
        if (requestCode == CALL_PHONE_REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                completePileInfoActivity.call();
            } else {
                Activity activity = (Activity) completePileInfoActivity;
                String[] requested = CALL_PHONE_PERMISSIONS;
                // After a denial, a false rationale flag means the system will no longer show the
                // dialog because the user chose not to be asked again. In that case the "again"
                // tip is shown instead of the plain tip.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, (String[]) Arrays.copyOf(requested, requested.length))) {
                    completePileInfoActivity.showCallPermissionTipAgain();
                } else {
                    completePileInfoActivity.showCallPermissionTip();
                }
            }
        }
    }
}
