/*
 * Asks for coarse and fine location access before BleListActivity starts its device search.
 * requestLocationPermission starts the search at once if both are already held, and otherwise asks
 * the system using request code 2. handleLocationPermissionResult receives the request code and
 * grant results for that request and ignores every other code. It starts the search only when
 * every result is granted, and otherwise calls one of two denial handlers.
 */
package com.hd.smartCharge.ui.ble.activity;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import kotlin.jvm.internal.Intrinsics;

import permissions.dispatcher.PermissionUtils;

import java.util.Arrays;

public final class BleListLocationPermissionsKt {
    private static final String[] LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Request code shared by the permission request and the result check, so a result carrying any
     * other code is ignored.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 2;

    public static final void requestLocationPermission(BleListActivity $this$requestLocationPermission) {
        Intrinsics.checkParameterIsNotNull($this$requestLocationPermission, "$this$requestLocationPermissionWithPermissionCheck");
        if (PermissionUtils.hasSelfPermissions((Context) $this$requestLocationPermission, Arrays.copyOf(LOCATION_PERMISSIONS, LOCATION_PERMISSIONS.length))) {
            $this$requestLocationPermission.startSearch();
        } else {
            ActivityCompat.requestPermissions((Activity) $this$requestLocationPermission, LOCATION_PERMISSIONS, LOCATION_PERMISSION_REQUEST);
        }
    }

    public static final void handleLocationPermissionResult(BleListActivity $this$handleLocationPermissionResult, int requestCode, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull($this$handleLocationPermissionResult, "$this$onRequestPermissionsResult");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                $this$handleLocationPermissionResult.startSearch();
            } else {
                Activity activity = (Activity) $this$handleLocationPermissionResult;
                // After a denial, a false rationale flag means the system will not explain the
                // request again, typically because the user chose not to be asked again; that case
                // goes to onPermissionDenied, and any other denial goes to onLocationDenied.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, Arrays.copyOf(LOCATION_PERMISSIONS, LOCATION_PERMISSIONS.length))) {
                    $this$handleLocationPermissionResult.onPermissionDenied();
                } else {
                    $this$handleLocationPermissionResult.onLocationDenied();
                }
            }
        }

    }
}
