/*
 * Gates two actions behind runtime permissions: reading a camera photo needs the camera
 * permission, and opening the gallery needs external storage read. Each action calls back into the
 * given BaseImageSelectorActivity. A request helper runs the action at once when the permission is
 * already held; otherwise it asks the system with a fixed request code. The activity must forward
 * its permission result to onRequestPermissionsResult, which routes on that same code. A denial is
 * split into two outcomes by whether Android would still show a rationale.
 */
package com.hd.imageselector.activity;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;

import permissions.dispatcher.PermissionUtils;

import java.util.Arrays;

public final class ImageSelectorPermissions {

    private static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    /**
     * Must differ from STORAGE_REQUEST_CODE, because onRequestPermissionsResult tells the two
     * flows apart only by this value.
     */
    private static final int CAMERA_REQUEST_CODE = 0;

    private static final String[] STORAGE_PERMISSIONS = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private static final int STORAGE_REQUEST_CODE = 1;

    public static final <P extends BasePresenter<V>, V extends BaseView> void requestPermissionCameraWithPermissionCheck(BaseImageSelectorActivity<P, V> $receiver) {
        Context context = $receiver;
        String[] strArr = CAMERA_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(context, (String[]) Arrays.copyOf(strArr, strArr.length))) {
            $receiver.checkCameraAndTakePhoto();
        } else {
            ActivityCompat.requestPermissions($receiver, CAMERA_PERMISSIONS, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Request codes other than 0 and 1 fall through both branches and are ignored. After a denial,
     * a false rationale result goes to the ...Rejected callback and a true one goes to ...Denied.
     * On Android a false result after a denial usually means that asking again will not show the
     * dialog.
     */
    public static final <P extends BasePresenter<V>, V extends BaseView> void onRequestPermissionsResult(BaseImageSelectorActivity<P, V> $receiver, int requestCode, int[] grantResults) {
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                $receiver.checkCameraAndTakePhoto();
                return;
            }
            Activity activity = $receiver;
            String[] strArr = CAMERA_PERMISSIONS;
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, (String[]) Arrays.copyOf(strArr, strArr.length))) {
                $receiver.onCameraPermissionRejected();
            } else {
                $receiver.onCameraPermissionDenied();
            }
        } else if (requestCode == STORAGE_REQUEST_CODE) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                $receiver.openGallery();
                return;
            }
            Activity activity = $receiver;
            String[] storagePermissions = STORAGE_PERMISSIONS;
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, (String[]) Arrays.copyOf(storagePermissions, storagePermissions.length))) {
                $receiver.onStoragePermissionRejected();
            } else {
                $receiver.onStoragePermissionDenied();
            }
        }
    }

    /**
     * Works like the camera helper: with read permission already granted it opens the gallery
     * directly, otherwise the outcome arrives later under STORAGE_REQUEST_CODE.
     */
    public static final <P extends BasePresenter<V>, V extends BaseView> void requestPermissionReadStorageWithPermissionCheck(BaseImageSelectorActivity<P, V> $receiver) {
        Context context = $receiver;
        String[] strArr = STORAGE_PERMISSIONS;
        if (PermissionUtils.hasSelfPermissions(context, (String[]) Arrays.copyOf(strArr, strArr.length))) {
            $receiver.openGallery();
        } else {
            ActivityCompat.requestPermissions($receiver, STORAGE_PERMISSIONS, STORAGE_REQUEST_CODE);
        }
    }
}
