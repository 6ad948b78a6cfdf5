/*
 * Gates ChargeQueryCodeActivity's image picker behind the read-external-storage permission.
 * requestStoragePermission opens the selector at once if the permission is held, and otherwise
 * asks the system with request code 4. The activity must pass its permission result to
 * onStoragePermissionResult, which opens the selector on grant or reports one of two kinds of
 * denial.
 */
package com.hd.smartCharge.ui.charge.activity;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class ChargeQueryCodePermissions
{
    private static final String[] STORAGE_PERMISSIONS = {android.Manifest.permission.READ_EXTERNAL_STORAGE};

    static void requestStoragePermission(final ChargeQueryCodeActivity target)
    {
        if (PermissionUtils.hasSelfPermissions(target, STORAGE_PERMISSIONS))
        {
            target.openImageSelector();
        }
        else
        {
            ActivityCompat.requestPermissions(target, STORAGE_PERMISSIONS, 4);
        }
    }

    static void onStoragePermissionResult(ChargeQueryCodeActivity target, int requestCode, int[] grantResults)
    {
        switch (requestCode)
        {
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults))
                {
                    target.openImageSelector();
                }
                else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, STORAGE_PERMISSIONS))
                {
                    target.onStorageDeniedAgain();
                }
                else
                {
                    target.onStorageDenied();
                }
                break;
            default:
                // Results for any request code other than 4 are ignored.
                break;
        }
    }

}
