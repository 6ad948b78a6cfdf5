/*
 * Asks for the camera permission from the coupon list and routes the outcome back into
 * CouponListActivity. requestCameraPermission opens the scanner straight away when the permission
 * is already held; otherwise it starts a system request with code 10. The activity's
 * onRequestPermissionsResult then passes the result to handlePermissionResult, which opens the
 * scanner or shows a denial toast.
 */
package com.hd.smartCharge.ui.me.coupon.activity;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * 相机权限申请
 */
final class CouponCameraPermissions {
    /**
     * Only the camera permission is requested. The same array is used for the check, the request
     * and the rationale query.
     */
    private final static String[] cameraPermissions = {Manifest.permission.CAMERA};

    /**
     * 申请相机权限
     */
    static void requestCameraPermission(CouponListActivity activity) {
        if (PermissionUtils.hasSelfPermissions((Context) activity, cameraPermissions)) {
            activity.applyBackgroundColor();
        } else {
            // Request code 10 must match the case in handlePermissionResult, or the result is
            // ignored.
            ActivityCompat.requestPermissions(activity, cameraPermissions, 10);
        }
    }


    /**
     * Results with any other request code fall to the default branch and do nothing.
     */
    static void handlePermissionResult(CouponListActivity activity, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case 10:
                // Opens the scanner only when every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.applyBackgroundColor();
                } else {
                    // permission denied
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, cameraPermissions)) {
                        // user ticked the "Never ask again" checkbox or disabled permission in settings screen
                        activity.showCameraDenied();

                    } else {
                        // shouldShowRequestPermissionRationale() returned true
                        activity.showCameraRationale();
                    }
                }
                break;


            default:
                break;
        }
    }


}
