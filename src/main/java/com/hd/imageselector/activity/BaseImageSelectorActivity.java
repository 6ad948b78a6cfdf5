/*
 * Base activity for screens that let the user get a photo from either the camera or the gallery
 * through a popup. openImageSelector shows the popup and dims the window, and the popup's clicks
 * request camera or storage permission through ImageSelectorPermissions, which also receives the
 * permission results. A camera shot writes to tempFile under request code 4096, and a gallery pick
 * goes through ImageSelector under code 4098. onActivityResult turns either result into a list of
 * paths for the subclass's onImagesSelected. tempFile is the state shared between takePhoto and
 * onActivityResult.
 */
package com.hd.imageselector.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import cn.alrebex.it.hdtoolkits.app.CameraIntentHelper;
import cn.alrebex.it.hdtoolkits.camera.CameraUtils;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.imageselector.ImageSelector;
import com.hd.imageselector.R;
import com.hd.smartCharge.base.AppInfo;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public abstract class BaseImageSelectorActivity<P extends BasePresenter<V>, V extends BaseView> extends BaseChargeMvpActivity<P>
        implements View.OnClickListener {

    private View locationParent;

    /**
     * Holds the popup from the latest openImageSelector call, so that onClick can dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * Set by takePhoto before the capture intent is sent, and read back when the 4096 result
     * arrives.
     */
    private File tempFile;

    /**
     * Maps view ids, boxed as Integer keys, to views found by findCachedView.
     */
    private HashMap viewCache;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Any exception thrown by takePhoto (for example a null external files dir) is swallowed and
     * ends in the same denied toast as an unavailable camera.
     */
    public final void checkCameraAndTakePhoto() {
        if (CameraUtils.isCameraAvailable()) {
            //拍照
            try {
                takePhoto();
                return;
            } catch (Exception e) {
            }
        }
        onCameraPermissionDenied();
    }

    private final void requestCameraPermission() {
        ImageSelectorPermissions.requestPermissionCameraWithPermissionCheck(BaseImageSelectorActivity.this);
    }

    /**
     * 拍照权限
     */
    public final void onCameraPermissionDenied() {
        ToastUtils.showLong(R.string.camera_permission_denied_tips);
    }

    /**
     * 拍照权限
     */
    public final void onCameraPermissionRejected() {
        ToastUtils.showLong(R.string.camera_permission_denied_tips);
    }

    private final void takePhoto() {
        // Builds the path from the app's external files dir plus "/image/camera/".
        // getExternalFilesDir may return null, and the resulting exception is caught by
        // checkCameraAndTakePhoto.
        String cameraDir = new StringBuilder().append(AppInfo.getInstance().getApplication().getExternalFilesDir(null).toString()).append("/image/camera/").toString();
        String nowString = TimeUtils.nowString();
        Locale locale = Locale.getDefault();
        Object[] objArr = new Object[]{nowString};
        // The file name wraps the current time string, e.g. a nowString of T gives "charge_T.jpg".
        String format = String.format(locale, "charge_%s.jpg", Arrays.copyOf(objArr, objArr.length));
        this.tempFile = new File(cameraDir, format);
        File file = this.tempFile;
        File parentFile = file != null ? file.getParentFile() : null;
        // The directories are created before the camera is asked to write into them. The result of
        // mkdirs is not checked.
        if (parentFile != null) {
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        //4096：拍照请求
        startActivityForResult(CameraIntentHelper.createCaptureIntent(this, this.tempFile), 4096);
    }

    private final void requestStoragePermission() {
        ImageSelectorPermissions.requestPermissionReadStorageWithPermissionCheck(BaseImageSelectorActivity.this);
    }

    /**
     * 存储权限
     */
    public final void onStoragePermissionDenied() {
        ToastUtils.showLong(R.string.write_storage_permission_denied_tips);
    }

    /**
     * 存储权限
     */
    public final void onStoragePermissionRejected() {
        ToastUtils.showLong(R.string.write_storage_permission_denied_tips);
    }

    /**
     * Forces single selection with four columns. Because ImageSelector is a singleton, these
     * values stay set for later callers. The code 4098 is the one matched in onActivityResult.
     */
    public final void openGallery() {
        //4098：相册选择请求
        ImageSelector.getInstance()
                .setMaxCount(1)
                .setSpanCount(4)
                .start(BaseImageSelectorActivity.this, 4098);
    }

    /**
     * Applies the same value to both the window alpha and the dim amount. It is set to 0.5 while
     * the popup is open and back to 1.0 when it is dismissed.
     */
    private final void setWindowAlpha(float f) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = f;
        layoutParams.dimAmount = f;
        Window window2 = getWindow();
        window2.setAttributes(layoutParams);
    }

    /**
     * 处理选中的图片
     *
     * @param items 选中的图片数据
     */
    public abstract void onImagesSelected(List<String> items);

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the grant results to the permission helper, which chooses which callback on this
        // activity runs.
        ImageSelectorPermissions.onRequestPermissionsResult(BaseImageSelectorActivity.this, requestCode, grantResults);
    }

    /**
     * Results other than RESULT_OK are ignored. Code 4096 uses the path of tempFile, without
     * checking that the file was written. Code 4098 reads the "image_select_result" list that
     * ImageSelectorActivity puts in its result.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 != Activity.RESULT_OK) {
            return;
        }
        if (i != 4096) {
            if (i == 4098 && intent != null) {
                handleSelected(intent.getStringArrayListExtra("image_select_result"));
            }
        } else {
            File file = this.tempFile;
            if (file != null) {
                // The single captured path is wrapped in a one-element list, so camera and gallery
                // results reach onImagesSelected in the same form.
                String[] paths = new String[1];
                paths[0] = file.getPath();
                onImagesSelected(Arrays.asList(paths));
            }
        }
    }

    /**
     * Null and empty lists are dropped, so the subclass only receives lists with at least one
     * path.
     */
    private final void handleSelected(List<String> list) {
        if (list == null) {
            return;
        }
        if (list.size() <= 0) {
            return;
        }
        onImagesSelected(list);
    }

    @RalsaLioInstrumented
    @Override
    public void onClick(View view) {
        // Camera and gallery start their permission requests first. Then the popup is dismissed
        // for any non-null view, which also fires the dismiss listener that restores the window
        // alpha. The tracking call runs even when the view is null.
        if (view != null) {
            int id = view.getId();
            if (id == R.id.tv_image_select_by_camera) {
                requestCameraPermission();
            } else if (id == R.id.tv_image_select_by_gallery) {
                requestStoragePermission();
            } else if (id == R.id.tv_image_select_cancel) {
                //取消：仅关闭弹窗
            } else if (id == R.id.v_image_select_outside_popup) {
                //点击弹窗外部：仅关闭弹窗
            }

            PopupWindow popupWindow = this.popupWindow;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        RalsaLioAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The map is created lazily. A null result from findViewById is stored, but because get then
     * returns null, later calls search again and overwrite the entry.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }

    /**
     * 显示拍照/相册选择弹窗，并将窗口调暗
     */
    public void openImageSelector() {
        // A new popup is inflated on every call, replacing the previous one held in the field.
        Context mContext = this;
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_selector, null);
        this.popupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        PopupWindow popupWindow = this.popupWindow;
        if (popupWindow != null) {
            // The transparent background, together with outside-touchable and focusable, lets
            // outside taps and the back key close the popup.
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, android.R.color.transparent));
        }
        PopupWindow popupWindow2 = this.popupWindow;
        if (popupWindow2 != null) {
            popupWindow2.setOutsideTouchable(true);
        }
        PopupWindow popupWindow3 = this.popupWindow;
        if (popupWindow3 != null) {
            popupWindow3.setFocusable(true);
        }
        PopupWindow popupWindow4 = this.popupWindow;
        if (popupWindow4 != null) {
            // Whatever closes the popup, this listener restores the window to full opacity.
            popupWindow4.setOnDismissListener((PopupWindow.OnDismissListener) new PopupWindow.OnDismissListener() {
                @Override
                public final void onDismiss() {
                    BaseImageSelectorActivity.this.setWindowAlpha(1.0f);
                }
            });
        }

        // Each option view is null-checked in case the layout lacks it. All of them route to this
        // activity's onClick.
        View ll_camera = inflate.findViewById(R.id.tv_image_select_by_camera);
        if (ll_camera != null) {
            ll_camera.setOnClickListener(this);
        }
        View ll_gallery = inflate.findViewById(R.id.tv_image_select_by_gallery);
        if (ll_gallery != null) {
            ll_gallery.setOnClickListener(this);
        }
        View ll_cancel = inflate.findViewById(R.id.tv_image_select_cancel);
        if (ll_cancel != null) {
            ll_cancel.setOnClickListener(this);
        }
        View outside = inflate.findViewById(R.id.v_image_select_outside_popup);
        if (outside != null) {
            outside.setOnClickListener(this);
        }
        PopupWindow popupWindow5 = this.popupWindow;
        if (popupWindow5 != null) {
            // The popup is shown over rootLayout, a field from the parent class, with gravity 80
            // and no offset.
            popupWindow5.showAtLocation((View) rootLayout, 80, 0, 0);
        }

        // Dimming comes after the popup is shown, and the dismiss listener undoes it.
        setWindowAlpha(0.5f);
    }

    public final void setLocationParent(View view) {
        this.locationParent = view;
    }
}
