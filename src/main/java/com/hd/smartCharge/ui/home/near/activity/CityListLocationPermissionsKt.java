/*
 * Checks and requests the coarse and fine location runtime permissions for CityListActivity, then
 * calls it back with granted, denied or never-ask-again. requestLocationPermission calls
 * onLocationPermissionGranted at once when both permissions are held, and otherwise asks the
 * system with request code 8. The activity must pass its permission result to
 * onLocationPermissionResult, which ignores any other request code.
 */
package com.hd.smartCharge.ui.home.near.activity;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;
public final class CityListLocationPermissionsKt {
    private static final String[] LOCATION_PERMISSIONS = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static final int REQUEST_CODE_LOCATION = 8;

    public static final void requestLocationPermission(CityListActivity target) {
        Intrinsics.checkParameterIsNotNull(target, "$this$requestLocationPermissionWithPermissionCheck");
        // Both permissions must already be held for the request to be skipped.
        if (PermissionUtils.hasSelfPermissions(target, (String[]) Arrays.copyOf(LOCATION_PERMISSIONS, LOCATION_PERMISSIONS.length))) {
            target.onLocationPermissionGranted();
        } else {
            ActivityCompat.requestPermissions(target, LOCATION_PERMISSIONS, REQUEST_CODE_LOCATION);
        }
    }

    public static final void onLocationPermissionResult(CityListActivity target, int requestCode, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(target, "$this$onRequestPermissionsResult");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        if (requestCode == REQUEST_CODE_LOCATION) {
            // Grants only when every entry in grantResults is granted, so one denied permission
            // counts as a denial.
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                target.onLocationPermissionGranted();
            } else {
                Activity activity = target;
                // After a denial, a false rationale flag means the system will no longer show the
                // dialog, so the never-ask-again callback fires; a true flag means a plain denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale((Activity) activity, (String[]) Arrays.copyOf(LOCATION_PERMISSIONS, LOCATION_PERMISSIONS.length))) {
                    target.onLocationPermissionNeverAskAgain();
                } else {
                    target.onLocationPermissionDenied();
                }
            }
        }
    }
}
