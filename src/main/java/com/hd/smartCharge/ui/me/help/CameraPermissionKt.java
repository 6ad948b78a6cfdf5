package com.hd.smartCharge.ui.me.help;

import permissions.dispatcher.PermissionUtils;

/**
 * Runtime camera permission handling for {@link CameraFragment}.
 */
public final class CameraPermissionKt {

    /**
     * Ties the permission result to this request. Results carrying any other code are ignored.
     */
    private static final int REQUEST_CAMERA = 14;

    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    /**
     * Runs the camera action right away when the permission is already granted,
     * otherwise requests the permission.
     */
    public static void requestCameraWithPermissionCheck(CameraFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), CAMERA_PERMISSIONS)) {
            target.requestPermissionCamera();
        } else {
            target.requestPermissions(CAMERA_PERMISSIONS, REQUEST_CAMERA);
        }
    }

    /**
     * Delegates the result of the camera permission request to the fragment.
     *
     * @param requestCode  identifier of the runtime permission request
     * @param grantResults whether the permissions have been granted
     */
    public static void onRequestPermissionsResult(CameraFragment target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // The camera action runs only if every requested permission was granted.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.requestPermissionCamera();
            } else {
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, CAMERA_PERMISSIONS)) {
                    // Never ask again selected, or the device policy prohibits the permission
                    target.onCameraNeverAskAgain();
                } else {
                    // The rationale can still be shown, so this was a plain denial and the
                    // permission may be requested again.
                    target.onCameraPermissionDenied();
                }
            }
        }
    }
}
