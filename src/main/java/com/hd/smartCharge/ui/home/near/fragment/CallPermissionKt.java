/*
 * Asks for the CALL_PHONE runtime permission on behalf of NearMapFragment before showing its call
 * dialog. The fragment calls the check method on click and forwards its permission result here.
 * Both paths meet on the fragment's showCallDialog, or on one of its two toast methods when the
 * permission is refused.
 */
package com.hd.smartCharge.ui.home.near.fragment;

import permissions.dispatcher.PermissionUtils;

public final class CallPermissionKt {
    /**
     * Matches the result to this request; results carrying any other code are ignored.
     */
    private static final int REQUEST_CALL_PHONE = 17;

    private static final String[] PERMISSIONS_CALL_PHONE = new String[]{"android.permission.CALL_PHONE"};

    public static final void requestCallPermissionWithPermissionCheck(NearMapFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSIONS_CALL_PHONE)) {
            target.showCallDialog();
        } else {
            target.requestPermissions(PERMISSIONS_CALL_PHONE, REQUEST_CALL_PHONE);
        }
    }

    public static final void onRequestPermissionsResult(NearMapFragment target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CALL_PHONE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.showCallDialog();
            } else {
                // When the system says no rationale should be shown, showCallPermissionDenied is
                // used; otherwise showCallPermissionTips is used.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSIONS_CALL_PHONE)) {
                    target.showCallPermissionDenied();
                } else {
                    target.showCallPermissionTips();
                }
            }
        }
    }
}
