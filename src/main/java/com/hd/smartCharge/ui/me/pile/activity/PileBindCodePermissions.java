/*
 * Guards the CALL_PHONE permission for PileBindCodeActivity in two halves joined by request code
 * 18. requestCallPermission either reports success at once or asks the system. The activity must
 * then forward its permission result to handleRequestPermissionsResult, which sends the outcome to
 * one of three activity callbacks.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

public final class PileBindCodePermissions {

    /**
     * Must differ from any other request code this activity uses, because the result handler drops
     * every code except this one.
     */
    private static final int callPhoneRequestCode = 18;

    private static final String[] callPhonePermissions;

    static {
        callPhonePermissions = new String[]{"android.permission.CALL_PHONE"};
    }

    public static final void requestCallPermission(PileBindCodeActivity pileBindCodeActivity) {
        Context context = pileBindCodeActivity;
        String[] permissionArray = callPhonePermissions;
        // When the permission is already held, no dialog opens and no result callback follows, so
        // success is signalled directly here.
        if (PermissionUtils.hasSelfPermissions(context, Arrays.copyOf(permissionArray, permissionArray.length))) {
            pileBindCodeActivity.checkPermissionSuccess();
        } else {
            ActivityCompat.requestPermissions(pileBindCodeActivity, callPhonePermissions, callPhoneRequestCode);
        }
    }

    public static final void handleRequestPermissionsResult(
            PileBindCodeActivity pileBindCodeActivity, int requestCode, int[] grantResults) {
        if (requestCode == callPhoneRequestCode) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                pileBindCodeActivity.checkPermissionSuccess();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(pileBindCodeActivity,
                    Arrays.copyOf(callPhonePermissions, callPhonePermissions.length))) {
                // Reached when the permission is refused and no rationale should be shown, which
                // after a refusal usually means the user chose not to be asked again. The
                // rationale case falls to disableTorch below.
                pileBindCodeActivity.enableTorch();
            } else {
                pileBindCodeActivity.disableTorch();
            }
        }
    }
}
