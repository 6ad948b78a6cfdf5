/*
 * Runtime-permission helpers for ChargeHomeFragment covering the phone-call permission under
 * request code 11 and the two location permissions under code 12. A request method runs the
 * granted action at once when the permissions are already held, otherwise asks through the
 * fragment with its code. The fragment must forward its onRequestPermissionsResult to
 * onPermissionsResult, which routes by that same code to the granted, denied or refused callback.
 */
package com.hd.smartCharge.ui.charge.home;

import android.content.Context;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;
import permissions.dispatcher.PermissionUtils;

import java.util.Arrays;

public final class ChargePermissionsKt {
    private static final String[] callPermissions = {"android.permission.CALL_PHONE"};
    private static final int callRequestCode = 11;
    private static final String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static int locationRequestCode = 12;

    /**
     * Rejects a null target with an exception, then shows the call dialog directly if CALL_PHONE
     * is held, otherwise requests it under code 11.
     */
    public static final void requestCallPermission(ChargeHomeFragment target) {
        Intrinsics.checkParameterIsNotNull(target, "$this$requestCallPermissionWithPermissionCheck");
        String[] permissionArray = callPermissions;
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), Arrays.copyOf(permissionArray, permissionArray.length))) {
            target.showCallDialog();
            return;
        }
        String[] requestArray = callPermissions;
        target.requestPermissions(requestArray, callRequestCode);
    }

    /**
     * Codes other than 11 and 12 fall through both branches, and nothing is called.
     */
    public static final void onPermissionsResult(ChargeHomeFragment target, int requestCode, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(target, "$this$onRequestPermissionsResult");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        if (requestCode == callRequestCode) {
            // When not every result is granted, shouldShowRequestPermissionRationale splits the
            // outcome: false, as after the user chose not to be asked again, leads to the refused
            // callback; true leads to the denied callback.
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                target.showCallDialog();
                return;
            }
            Fragment fragment = target;
            String[] permissionArray = callPermissions;
            if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, Arrays.copyOf(permissionArray, permissionArray.length))) {
                target.onCallPermissionRefused();
                return;
            } else {
                target.onCallPermissionDenied();
                return;
            }
        }
        if (requestCode == locationRequestCode) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                target.onLocationPermissionGranted();
                return;
            }
            Fragment fragment = target;
            String[] permissionArray = locationPermissions;
            if (!PermissionUtils.shouldShowRequestPermissionRationale(fragment, Arrays.copyOf(permissionArray, permissionArray.length))) {
                target.onLocationPermissionRefused();
            } else {
                target.onLocationPermissionDenied();
            }
        }
    }

    /**
     * Same flow for location: both coarse and fine location must already be held for the granted
     * callback to run directly; otherwise both are requested under code 12.
     */
    public static final void requestLocationPermission(ChargeHomeFragment target) {
        Intrinsics.checkParameterIsNotNull(target, "$this$requestLocationPermissionWithPermissionCheck");
        String[] permissionArray = locationPermissions;
        if (PermissionUtils.hasSelfPermissions((Context) target.getActivity(), Arrays.copyOf(permissionArray, permissionArray.length))) {
            target.onLocationPermissionGranted();
            return;
        }
        String[] requestArray = locationPermissions;
        target.requestPermissions(requestArray, locationRequestCode);
    }
}
