/*
 * Same flow as the bind-code helper, but for PileBindNumberActivity and with its own request code
 * 19. requestCallPermission asks for CALL_PHONE only when it is missing. The activity's permission
 * result must be passed to handleRequestPermissionsResult, which picks checkPermissionSuccess,
 * enableTorch or disableTorch.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

public final class PileBindNumberPermissions {

    /**
     * Kept distinct from the other activity's 18. Any result carrying a different code is ignored
     * by handleRequestPermissionsResult.
     */
    private static final int callPhoneRequestCode = 19;

    private static final String[] callPhonePermissions;

    static {
        callPhonePermissions = new String[]{"android.permission.CALL_PHONE"};
    }

    public static final void requestCallPermission(PileBindNumberActivity pileBindNumberActivity) {
        Context context = pileBindNumberActivity;
        String[] permissionArray = callPhonePermissions;
        // A granted permission skips the system dialog entirely, so checkPermissionSuccess is
        // called right away instead of from the result handler.
        if (PermissionUtils.hasSelfPermissions(context, Arrays.copyOf(permissionArray, permissionArray.length))) {
            pileBindNumberActivity.checkPermissionSuccess();
        } else {
            ActivityCompat.requestPermissions(pileBindNumberActivity, callPhonePermissions, callPhoneRequestCode);
        }
    }

    public static final void handleRequestPermissionsResult(
            PileBindNumberActivity pileBindNumberActivity, int requestCode, int[] grantResults) {
        if (requestCode == callPhoneRequestCode) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                pileBindNumberActivity.checkPermissionSuccess();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(pileBindNumberActivity,
                    Arrays.copyOf(callPhonePermissions, callPhonePermissions.length))) {
                // A denial with no rationale requested usually follows a "don't ask again" choice.
                // A denial where a rationale should still be shown goes to disableTorch.
                pileBindNumberActivity.enableTorch();
            } else {
                pileBindNumberActivity.disableTorch();
            }
        }
    }
}
