/*
 * Routes the avatar page's camera and album actions through Android runtime permission checks.
 * openCamera and openAlbum call the granted callback at once when permission is already held,
 * otherwise ask the system under a request code; the album path first shows a rationale when the
 * system says one is due. The activity passes its permission results to handlePermissionResult,
 * which matches the request code and calls the granted, denied or never-ask-again callback.
 */
package com.hd.smartCharge.usercenter.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * The avatar page's runtime permissions, in the form PermissionsDispatcher's generated helpers
 * take: camera for a photo, storage for the album.
 */
final class AvatarDetailActivityPermissionsDispatcher {

    /**
     * These codes come back with the permission result and are the only way handlePermissionResult
     * tells the two requests apart.
     */
    private static final int REQUEST_CAMERA = 6;
    private static final int REQUEST_STORAGE = 7;
    private static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    private static final String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private AvatarDetailActivityPermissionsDispatcher() {
    }

    static void openCamera(AvatarDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERA)) {
            target.onCameraGranted();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    static void openAlbum(AvatarDetailActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
            target.onStorageGranted();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
            target.showStorageRationale();
        } else {
            requestStoragePermissionWithPermissionCheck(target);
        }
    }

    static void requestStoragePermissionWithPermissionCheck(AvatarDetailActivity target) {
        ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
    }

    /**
     * Codes other than these two are ignored.
     */
    static void handlePermissionResult(AvatarDetailActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.onCameraGranted();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERA)) {
                target.onCameraNeverAskAgain();
            } else {
                target.onCameraDenied();
            }
        } else if (requestCode == REQUEST_STORAGE) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.onStorageGranted();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
                target.onStorageNeverAsk();
            } else {
                target.onStorageDenied();
            }
        }
    }
}
