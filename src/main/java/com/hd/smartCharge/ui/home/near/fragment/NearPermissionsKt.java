/*
 * Runs the location and camera permission flow for NearMainFragment. Each request helper calls the
 * fragment's action at once if every permission in its group is held; otherwise it asks the system
 * with its own request code. onLocationPermissionResult routes the answer by that code: a grant
 * goes to startLocating or openScan. A denial goes to the never-ask-again callback when no
 * rationale would be shown, and otherwise to the rejected callback. Any other request code is
 * ignored.
 */
package com.hd.smartCharge.ui.home.near.fragment;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import permissions.dispatcher.PermissionUtils;

import java.util.Arrays;

public final class NearPermissionsKt {
    private static final int LOCATION_REQUEST_CODE = 15;
    private static int cameraRequestCode = 16;

    /**
     * Both location permissions are checked and requested together, and the grant is verified
     * across every entry of grantResults.
     */
    private static final String[] LOCATION_PERMISSIONS = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    public static final void requestLocationPermission(NearMainFragment mainFragment) {
        Intrinsics.checkParameterIsNotNull(mainFragment, "$this$requestLocationPermissionWithPermissionCheck");
        Context context = mainFragment.getActivity();
        String[] permissions = LOCATION_PERMISSIONS;
        if(PermissionUtils.hasSelfPermissions(context, Arrays.copyOf(permissions, permissions.length))) {
            mainFragment.startLocating();
        } else {
            // The system's answer is handled here only when the fragment forwards it to
            // onLocationPermissionResult with code 15.
            mainFragment.requestPermissions(LOCATION_PERMISSIONS, LOCATION_REQUEST_CODE);
        }

    }

    public static final void onLocationPermissionResult(NearMainFragment mainFragment, int requestCode, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(mainFragment, "$this$onRequestPermissionsResult");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        if(requestCode == LOCATION_REQUEST_CODE) {
            if(PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                mainFragment.startLocating();
                return;
            }

            // After a denial, no rationale to show means the user chose not to be asked again, so
            // the fragment takes the never-ask-again path.
            if(!PermissionUtils.shouldShowRequestPermissionRationale(mainFragment, Arrays.copyOf(LOCATION_PERMISSIONS, LOCATION_PERMISSIONS.length))) {
                mainFragment.onLocationNeverAskAgain();
            } else {
                mainFragment.onLocationPermissionRejected();
            }
        } else if(requestCode == cameraRequestCode) {
            if(PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                // A camera grant leads to openScan, the same call made when the
                // permission was already held.
                mainFragment.openScan();
                return;
            }

            if(!PermissionUtils.shouldShowRequestPermissionRationale(mainFragment, Arrays.copyOf(CAMERA_PERMISSIONS, CAMERA_PERMISSIONS.length))) {
                mainFragment.onCameraNeverAskAgain();
            } else {
                mainFragment.onCameraPermissionRejected();
            }
        }

    }

    /**
     * Same flow as the location request, but with the camera permission, and openScan as the
     * action.
     */
    public static final void requestCameraPermission(NearMainFragment mainFragment) {
        Intrinsics.checkParameterIsNotNull(mainFragment, "$this$requestPermissionCameraWithPermissionCheck");
        Context context = mainFragment.getActivity();
        String[] permissions = CAMERA_PERMISSIONS;
        if(PermissionUtils.hasSelfPermissions(context, Arrays.copyOf(permissions, permissions.length))) {
            mainFragment.openScan();
        } else {
            mainFragment.requestPermissions(CAMERA_PERMISSIONS, cameraRequestCode);
        }

    }
}
