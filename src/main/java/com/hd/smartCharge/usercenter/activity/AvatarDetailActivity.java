/*
 * Avatar page that shows the current avatar and lets the user replace it with a photo or a gallery
 * image. Once the window is attached a bottom popup offers camera, album or cancel; the first two
 * go through the permission dispatcher toward gotoCamera or pickImage. Results come back with
 * request codes 3 (capture), 4 (pick) and 5 (crop): the first two send the image to
 * ClipImageActivity, and the crop result is shown and uploaded by the presenter, whose success
 * callback sets the remote path as this page's result.
 */
package com.hd.smartCharge.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.alrebex.it.hdtoolkits.app.CameraIntentHelper;
import cn.alrebex.it.hdtoolkits.camera.CameraUtils;
import cn.alrebex.it.hdtoolkits.file.FileUtils;
import cn.alrebex.it.hdtoolkits.media.MediaUtil;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.imageselector.ImageSelector;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.util.ImageLoader;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.contract.ProfileContract;
import com.hd.smartCharge.usercenter.presenter.ProfilePresenter;
import com.hd.smartCharge.usercenter.util.ClipImageFile;
import com.hd.smartCharge.usercenter.net.bean.response.OwnerInfoResponseBean;

import java.io.File;
import java.util.ArrayList;

public class AvatarDetailActivity extends BaseChargeMvpActivity<ProfilePresenter> implements ProfileContract.ProfileView {

    private ImageView avatarView;

    private String avatarUrl;
    private PopupWindow popupWindow;
    /**
     * Set to this in initViews and used as the inflater context for the popup.
     */
    private Activity activity;
    /**
     * Capture target made by gotoCamera; the code 3 branch reads the photo from this file, not
     * from the returned intent.
     */
    private File cameraFile;

    /**
     * Reuses the gender dialog layout, relabeling tv_male as the camera option and tv_female as
     * the album option. The window is dimmed to half while the popup is open, and the dismiss
     * listener restores it however the popup closes.
     */
    private void showPopupWindow() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_modify_profile, null);
        TextView tvMale = view.findViewById(R.id.tv_male);
        TextView tvFemale = view.findViewById(R.id.tv_female);
        tvMale.setText(getString(R.string.mine_icon_photos));
        tvFemale.setText(getString(R.string.mine_icon_album));
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        int matchParent = WindowManager.LayoutParams.MATCH_PARENT;
        int wrapContent = WindowManager.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(view, matchParent, wrapContent);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1);
            }
        });
        View mainView = getWindow().getDecorView();
        popupWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(0.5f);

        // All four clickable parts share one handler that decides by view id.
        View.OnClickListener clickListener = this::onPopupItemClick;
        view.findViewById(R.id.view_outside_popup).setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);
        tvMale.setOnClickListener(clickListener);
        tvFemale.setOnClickListener(clickListener);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_detail;
    }

    @Override
    protected ProfilePresenter createPresenter() {
        return new ProfilePresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        Uri uri = null;
        switch (requestCode) {
            case 3:
                Logger.debug("AvatarDetailActivity", "Keys.AVATAR_REQUEST.REQUEST_CAPTURE");
                File cropFile = cameraFile;
                if(cropFile == null) return;
                MediaUtil.scanFile(cameraFile.getPath());
                uri = FileUtils.getFileUri(this, cameraFile);
                cropImage(uri);
                break;
            case 4:
                Logger.debug("AvatarDetailActivity", "Keys.AVATAR_REQUEST.REQUEST_PICK");
                ArrayList<String> stringArrayList = data.getStringArrayListExtra("image_select_result");
                // The selector may return up to four paths, but only the first is cropped; an
                // empty or missing list does nothing.
                if (stringArrayList != null && stringArrayList.size() > 0) {
                    String srcImgFile = stringArrayList.get(0);
                    uri = FileUtils.getFileUriFromPath(this, srcImgFile);
                    cropImage(uri);
                }
                break;
            case 5:

                //设置imageview
                if (data != null && data.getData() != null) {
                    // Shows the cropped image from the returned URI at once, before the upload
                    // finishes.
                    ImageLoader.loadUrlImage(context, avatarView, data.getData().toString());
                }

                try {
                    if (presenter != null) {
                        // The upload reads the crop output file rather than the returned URI; any
                        // exception here is only logged and the page stays open.
                        File dstImgFile = ClipImageFile.getCropFile();
                        presenter.uploadAvatar(dstImgFile.getPath());
                    }
                } catch (Exception e) {
                    Logger.error("AvatarDetailActivity", "Keys.AVATAR_REQUEST.REQUEST_CROP_PHOTO", e);
                }
                break;
        }
    }

    /**
     * A null URI ends the flow quietly; otherwise cropping starts with request code 5, whose
     * result reaches the upload branch above.
     */
    private void cropImage(Uri uri) {
        if (uri == null) {
            return;
        }
        ClipImageActivity.start(this,uri,5);
    }

    /**
     * The caller gets the uploaded path back under its own request code; the url extra is the
     * avatar shown on entry.
     */
    public static void start(Activity activity, String url, int code) {
        Intent intent = new Intent(activity, AvatarDetailActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Sets alpha and dim amount to the same value: 0.5 while the popup is up, 1 after it closes.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        lp.dimAmount = alpha;
        getWindow().setAttributes(lp);
    }


    void showStorageRationale() {
        AvatarDetailActivityPermissionsDispatcher.requestStoragePermissionWithPermissionCheck(this);
    }

    void showStorageDeniedTips() {
        ToastUtils.show(R.string.please_grant_storage_permission_tips);
    }

    void showStorageNeverAskTips() {
        ToastUtils.show(R.string.please_grant_storage_permission_tips);
    }

    void onCameraDenied() {
        ToastUtils.show(R.string.permission_tips_camera);
    }

    void onCameraNeverAskAgain() {
        ToastUtils.show(R.string.permission_tips_camera);
    }

    /**
     * Failures while opening the camera are logged, not thrown.
     */
    void onCameraGranted() {
        try {
            gotoCamera();
        } catch (Exception e) {
            Logger.error("AvatarDetailActivity", "onPermissionGranted", e);
        }
    }

    void onStorageGranted() {
        pickImage();
    }

    void onStorageDenied() {
        ToastUtils.show(R.string.please_grant_storage_permission_tips);
    }

    void onStorageNeverAsk() {
        ToastUtils.show(R.string.please_grant_storage_permission_tips);
    }

    @RalsaLioInstrumented
    private void onPopupItemClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_male) {
            //拍照
            AvatarDetailActivityPermissionsDispatcher.openCamera(this);
            popupWindow.dismiss();
        } else if (id == R.id.tv_female) {
            //相册
            AvatarDetailActivityPermissionsDispatcher.openAlbum(this);
            popupWindow.dismiss();
        } else if (id == R.id.tv_cancel || id == R.id.view_outside_popup) {
            popupWindow.dismiss();
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(view);
    }




    protected int getTopBarColor() {
        return R.color.avatar_top_bar;
    }

    @Override
    protected int getStatusBarColor() {
        return android.R.color.black;
    }

    protected void onPageReady() {
        showPopupWindow();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Opens the image selector with request code 4 and a cap of four images; a failure to start it
     * shows the storage tip.
     */
    private void pickImage() {
        try {
            ImageSelector.getInstance()
                    .setMaxCount(4)
                    .start(this, 4);
        } catch (Exception e) {
            onStorageDenied();
        }
    }

    /**
     * The capture file is created before the intent because the intent is built around it. If no
     * camera is available, or building or starting the intent fails, the camera tip is shown
     * instead.
     */
    private void gotoCamera() {
        if (CameraUtils.isCameraAvailable()) {
            cameraFile = ClipImageFile.createCameraFile();
            Logger.debug("AvatarDetailActivity", "gotoCamera srcImgFile = " + cameraFile.getPath());
            try {
                Intent intent = CameraIntentHelper.createCaptureIntent(this, cameraFile);
                startActivityForResult(intent, 3);
                return;
            } catch (Exception ignored) {
            }
        }
        onCameraDenied();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The superclass runs first, then the dispatcher gets the request code and grant results.
        AvatarDetailActivityPermissionsDispatcher.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void initViews() {
        super.initViews();
        activity = this;
        avatarUrl = getIntent().getStringExtra("url");
        setTopBarColor(R.color.avatar_top_bar);
        setTitleColor(R.color.colorWhite);
        backView.setColorFilter(getResources().getColor(R.color.colorWhite));
        setTopBarBackIcon(R.drawable.selector_topbar_back);
        setTitleText(R.string.mine_avatar);
        setRightButton(R.string.mine_avatar_modify, 0);
        avatarView = findViewById(R.id.iv_avatar);
        // Loads the passed url with the default head image as placeholder.
        ImageLoader.loadUrlImagePlaceholder(context, avatarView, avatarUrl,R.drawable.icn_default_avartar_head);
        initData();
        // the page is ready once its window is attached
        getWindow().getDecorView().post(this::onPageReady);
    }

    @Override
    public void onOwnerInfoLoaded(OwnerInfoResponseBean responseBean) {
    }

    @Override
    public void onUploadResult(int code, String remotePath, int reason) {
        // Only code 2 counts as success; the result is set but the page stays open until the user
        // leaves it.
        if (code == 2) {
            Logger.debug("AvatarDetailActivity", "upload avatar success " + remotePath);
            Intent intent = new Intent();
            intent.putExtra("remotePath", remotePath);
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    public void showToast(int resId) {
        // Resolves the string and calls the string overload.
        showToast(getString(resId));
    }
}
