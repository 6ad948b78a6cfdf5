/*
 * Hosts a web page and answers its script-bridge calls: it returns the login token, sends the user
 * to log in and opens a success page. It also serves the page's file chooser. onFileChooser stores
 * the WebView callback and then shows a bottom popup offering camera or album. Each choice goes
 * through ChargeWebPermissions before the camera or image picker starts. Results come back in
 * onActivityResult and reach the stored callback through onFilesChosen. Every cancel or denial
 * goes through cancelFileChooser instead, which answers null and deletes the temporary photo. The
 * popup view's Boolean tag decides whether closing the popup counts as a cancel.
 */
package com.hd.smartCharge.ui.activity;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.alrebex.it.hdtoolkits.app.CameraIntentHelper;
import cn.alrebex.it.hdtoolkits.camera.CameraUtils;
import cn.alrebex.it.hdtoolkits.file.FileUtils;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.google.gson.JsonObject;
import com.hd.imageselector.ImageSelector;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.AppInfo;
import com.hd.smartCharge.base.activity.BaseWebActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.smarthome.hdjsbridge.CallBackFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Route(path = "/charge/webUrl")
public class ChargeWebActivity extends BaseWebActivity {
    /**
     * Request codes for the camera capture and the image picker, matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 4096;
    private static final int REQUEST_CODE_IMAGE_PICKER = 4098;

    /**
     * Built on the first showPopup call and reused for later chooser requests.
     */
    private PopupWindow popupWindow;
    /**
     * Target file of the latest camera capture; launchCamera replaces it, and cancelFileChooser
     * and clearTempState delete it.
     */
    private File photoFile;
    /**
     * Pending WebView chooser callback; cancelFileChooser nulls it after answering, so a second
     * cancel does not answer it again.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Tab position saved by onTabAction so it survives the asynchronous permission request;
     * runAction only acts on 1.
     */
    private int pendingAction;

    /**
     * Produces {"token":…, "unionId":…} from the current login state; used both for getToken
     * replies and for the push after returning from login.
     */
    private String buildProfileJson() {
        JsonObject json = new JsonObject();
        json.addProperty("token", LoginManager.getInstance().getAccessToken());
        json.addProperty("unionId", LoginManager.getInstance().getUnionId());
        return json.toString();
    }

    /**
     * On the first call it inflates the profile dialog layout and relabels its two tabs as camera
     * and album. The outside area, both tabs and cancel all route to onPopupItemClick. The window
     * is dimmed even when the popup is already showing.
     */
    private void showPopup() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_modify_profile, null);
            TextView tabCamera = view.findViewById(R.id.tv_male);
            TextView tabAlbum = view.findViewById(R.id.tv_female);
            tabCamera.setText(R.string.mine_icon_photos);
            tabAlbum.setText(R.string.mine_icon_album);
            // A true tag means dismissing the popup cancels the file chooser
            view.setTag(true);
            TextView cancel = view.findViewById(R.id.tv_cancel);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.transparent));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // Closing the popup by any path, including a back press or a touch outside, runs
            // onPopupDismiss, which restores the window and reads the tag.
            popupWindow.setOnDismissListener(() -> onPopupDismiss(view));
            View.OnClickListener dismissClickListener = v -> onPopupItemClick(view, v);
            view.findViewById(R.id.view_outside_popup).setOnClickListener(dismissClickListener);
            tabCamera.setOnClickListener(dismissClickListener);
            tabAlbum.setOnClickListener(dismissClickListener);
            cancel.setOnClickListener(dismissClickListener);
        }
        // Skips showing while the activity is finishing or destroyed, and when the popup is
        // already visible.
        if (!isFinishing() && !isDestroyed() && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpha(0.5f);
    }

    /**
     * Writes to <external files dir>/image/camera/charge_<time>.jpg, for example
     * …/image/camera/charge_<nowString>.jpg. Missing folders are created first so the capture
     * intent has somewhere to write.
     */
    private void launchCamera() {
        String dirPath = AppInfo.getInstance().getApplication().getExternalFilesDir(null) + "/image/camera/";
        String fileName = String.format(Locale.getDefault(), "charge_%s.jpg", TimeUtils.nowString());
        photoFile = new File(dirPath, fileName);
        File parentDir = photoFile.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        startActivityForResult(CameraIntentHelper.createCaptureIntent(this, photoFile), REQUEST_CODE_CAMERA);
    }

    /**
     * The album only opens after the storage permission is held; ChargeWebPermissions then calls
     * openImagePicker.
     */
    private void openAlbum() {
        ChargeWebPermissions.requestStorage(this);
    }

    /**
     * Used on destroy: drops the callback without answering it and removes any leftover photo.
     */
    private void clearTempState() {
        fileCallback = null;
        boolean deleted = FileUtils.deleteFile(photoFile);
        Logger.print("delete file result = " + deleted);
    }

    /**
     * Answering null tells the WebView that nothing was chosen. The photo file is deleted even
     * when there was no callback to answer.
     */
    private void cancelFileChooser() {
        try {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
        } catch (IllegalStateException e) {
            Logger.error(e.getMessage());
        }
        FileUtils.deleteFile(photoFile);
    }

    /**
     * Shows the chooser popup and pauses the web view; onPopupDismiss resumes it.
     */
    private void dismissPopupAndPause() {
        showPopup();
        webView.onPause();
    }

    /**
     * Alpha and dim amount get the same value: 0.5 while the popup shows, 1 after it closes.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        params.dimAmount = alpha;
        getWindow().setAttributes(params);
    }

    /**
     * Keeps the clip's item order in the URI array; a null clip is treated as nothing chosen.
     */
    private void handleClipData(ClipData clipData) {
        if (clipData != null) {
            int count = clipData.getItemCount();
            Uri[] results = new Uri[count];
            for (int i = 0; i < count; i++) {
                results[i] = clipData.getItemAt(i).getUri();
            }
            onFilesChosen(results);
        } else {
            cancelFileChooser();
        }
    }

    /**
     * Camera and album set the tag to false because their result arrives later, so the dismiss
     * must not cancel. Outside and cancel cancel at once and leave the tag true; the dismiss
     * listener's second cancel then finds the callback already null.
     */
    @RalsaLioInstrumented
    private void onPopupItemClick(View view, View tab) {
        switch (tab.getId()) {
            case R.id.tv_male:
                onTabAction(1);
                view.setTag(false);
                break;
            case R.id.tv_female:
                openAlbum();
                view.setTag(false);
                break;
            case R.id.view_outside_popup:
            case R.id.tv_cancel:
                cancelFileChooser();
                view.setTag(true);
                break;
        }
        popupWindow.dismiss();
        RalsaLioAutoTrackHelper.trackViewOnClick(tab);
    }

    /**
     * Handler for "gotoSuccess"; ignores its arguments, opens the success page and closes this
     * screen.
     */
    private void onGetAppInfo(String data, CallBackFunction function) {
        finishWithSuccess();
    }

    /**
     * Each path becomes a file URI in the same order; a null or empty list cancels the chooser.
     */
    private void handleSelectedImages(List<String> result) {
        if (result != null && result.size() != 0) {
            Uri[] results = new Uri[result.size()];
            for (int i = 0; i < result.size(); i++) {
                String path = result.get(i);
                Uri uri = FileUtils.getFileUriFromPath(this, path);
                results[i] = uri;
            }
            onFilesChosen(results);
        } else {
            cancelFileChooser();
        }
    }

    /**
     * No URIs counts as a cancel; otherwise the whole array goes to the callback in one call.
     */
    private void onFilesChosen(Uri... results) {
        if (results == null || results.length == 0) {
            cancelFileChooser();
            return;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(results);
        }
    }

    /**
     * A missing tag counts as true. The tag is reset to true so the next showing again cancels by
     * default unless a tab is picked.
     */
    private void onPopupDismiss(View view) {
        setWindowAlpha(1);
        if (view.getTag() == null || (Boolean) view.getTag()) {
            cancelFileChooser();
        }
        view.setTag(true);
        if (webView != null) {
            webView.onResume();
        }
    }

    /**
     * Handler for "goToLogin": clears the stored login and opens login with request code 4099;
     * onActivityResult then pushes the fresh profile to the page.
     */
    private void onPopWebview(String data, CallBackFunction function) {
        Logger.debug("BaseWebActivity", "webView--->GO_TO_LOGIN : data = " + data);
        LoginManager.getInstance().clearLoginInfo();
        ChargeRouter.openUserCenterLogin(this, 4099);
    }

    /**
     * Answers the page's getToken call synchronously with the profile JSON.
     */
    private void handleGetToken(String data, CallBackFunction function) {
        String profileJson = buildProfileJson();
        Logger.debug("BaseWebActivity", "webView--->GET_TOKEN : data = " + data);
        function.onCallBack(profileJson);
    }

    protected void finishWithSuccess() {
        ChargeRouter.showApplySuccess(this, 3, "");
        finishAfterTransition();
    }

    /**
     * Reached once the camera permission is held. It runs the saved pendingAction only if the
     * camera reports itself available. If the camera is unavailable or starting it throws, the
     * chooser is cancelled with a denial toast.
     */
    void getHeaderHeight() {
        if (CameraUtils.isCameraAvailable()) {
            try {
                runAction(pendingAction);
                return;
            } catch (Exception e) {
                // Camera could not be started; fall through to the denied tip
            }
        }
        onCameraDenied();
    }

    /**
     * Cancels before the toast so the web page is not left waiting for a file.
     */
    protected void showCameraDeniedTip() {
        cancelFileChooser();
        ToastUtils.showLong(R.string.camera_permission_denied_tips);
    }

    void onCameraDenied() {
        showCameraDeniedTip();
    }

    void onCameraPermissionRefused() {
        showCameraDeniedTip();
    }

    /**
     * Opens the image selector in a four-column grid; the chosen paths return in the
     * "image_select_result" extra.
     */
    void openImagePicker() {
        ImageSelector.getInstance().setSpanCount(4).start(this, REQUEST_CODE_IMAGE_PICKER);
    }

    /**
     * Denied and permanently refused storage lead to the same result: cancel, then toast.
     */
    void onStorageDenied() {
        cancelFileChooser();
        ToastUtils.showLong(R.string.write_storage_permission_denied_tips);
    }

    void onStorageRefused() {
        cancelFileChooser();
        ToastUtils.showLong(R.string.write_storage_permission_denied_tips);
    }

    /**
     * The callback must be stored before the popup appears, because every popup path reads it. The
     * popup is posted 300 ms later on the web view.
     */
    @Override
    protected void onFileChooser(ValueCallback<Uri[]> filePathCallback) {
        fileCallback = filePathCallback;
        webView.postDelayed(() -> dismissPopupAndPause(), 300);
    }

    /**
     * Saves the action and asks for the camera permission; the action itself runs later from
     * getHeaderHeight.
     */
    protected void onTabAction(int position) {
        pendingAction = position;
        ChargeWebPermissions.requestCamera(this);
    }

    protected void runAction(int position) {
        if (position == 1) {
            launchCamera();
        }
    }

    /**
     * Adds this page's three bridge handlers after the base ones; nothing is added when there is
     * no web view.
     */
    @Override
    protected void registerHandlers() {
        super.registerHandlers();
        if (webView != null) {
            webView.registerHandler("getToken", (data, function) -> handleGetToken(data, function));
            webView.registerHandler("goToLogin", (data, function) -> onPopWebview(data, function));
            webView.registerHandler("gotoSuccess", (data, function) -> onGetAppInfo(data, function));
        }
    }

    /**
     * The 4099 login return pushes the profile to the page whatever the result code. For other
     * requests, any non-OK result cancels the chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 4099) {
            if (webView != null) {
                String profileJson = buildProfileJson();
                Logger.print("webView--->REQUEST_CODE_LOGIN");
                webView.callHandler("getTokenCallBack", profileJson, null);
            }
        } else {
            if (resultCode != RESULT_OK) {
                cancelFileChooser();
                return;
            }
            switch (requestCode) {
                case REQUEST_CODE_IMAGE_PICKER:
                    if (intent == null) {
                        cancelFileChooser();
                        return;
                    }
                    ArrayList<String> paths = intent.getStringArrayListExtra("image_select_result");
                    handleSelectedImages(paths);
                    break;
                // The photo is delivered only if a capture file was prepared.
                case REQUEST_CODE_CAMERA:
                    if (photoFile != null) {
                        Uri uri = FileUtils.getFileUri(this, photoFile);
                        onFilesChosen(uri);
                    }
                    break;
                // Prefers a single data URI and falls back to clip data for several items.
                // Unmatched request codes with an OK result do nothing here.
                case 4097:
                    if (intent == null) {
                        cancelFileChooser();
                        return;
                    }
                    Uri uri = intent.getData();
                    if (uri != null) {
                        onFilesChosen(uri);
                        return;
                    }
                    ClipData clipData = intent.getClipData();
                    handleClipData(clipData);
                    break;
            }
        }
    }

    /**
     * Steps back through web history before leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Temporary state is cleared before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        clearTempState();
        super.onDestroy();
    }

    /**
     * The helper picks the camera or storage branch from the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChargeWebPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Toolbar back behaves like the hardware back: web history first.
     */
    @Override
    protected void onBackClick() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackClick();
        }
    }
}
