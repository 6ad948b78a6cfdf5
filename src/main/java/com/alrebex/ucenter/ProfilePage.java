/*
 * Hosts the user-center web page in a DWebView and acts as the native side of its JavaScript
 * bridge. onCreate builds a ProfileApi, registers it, picks a URL and covers the window with a
 * white overlay until the page finishes loading. Photo requests from the page go through activity
 * results: camera or gallery, then the crop screen, then a token fetch and an OSS upload. Outcomes
 * are answered by completing the bridge's pending handler with JSON whose client_code is 0 for
 * success, 1 for failure or -1 for cancel or denied permission.
 */
package com.alrebex.ucenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.alrebex.ucenter.dsbridge.DWebView;
import com.alrebex.ucenter.interfaces.callback.IFingerPrintAuth;
import com.alrebex.ucenter.interfaces.callback.OssCallback;
import com.alrebex.ucenter.util.FileInfo;
import com.alrebex.ucenter.util.FileUtils;
import com.alrebex.ucenter.util.OssManager;
import com.alrebex.ucenter.util.BiometricUtil;
import com.alrebex.ucenter.widget.NoFingerDialog;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePage extends Activity {
    DWebView webView;

    /**
     * Native object the page calls; it also owns the pending handler that the replies below
     * complete, so it must be set in onCreate before any activity or permission result arrives.
     */
    ProfileApi bridge;

    /**
     * 0 is the home page and 1 the login page. It starts from the launch intent and is switched to
     * 1 by the bridge's cache-clear listener, which changes both the back-key handling and the
     * exit code sent by notifyExitCallback.
     */
    private int pageType;

    private void loadPage(int pageType)
    {
        HDLog.logDebug("ProfilePage", "page=" + pageType);

        String pageUrl = "";
        switch (pageType) {
            case 0:
                pageUrl = "#/home";
                break;
            case 1:
                pageUrl = "#/login";
                break;
            default:
                HDLog.logError("ProfilePage", "错误的page");
                break;
        }

        String upgradePath = getFilesDir().getPath()
                .concat("/current").concat(File.separator).concat("userCenter.html");
        File upgrade = new File(upgradePath);
        if (upgrade.exists()) {
            String url = "file://" + upgrade.getPath() + pageUrl;
            HDLog.logDebug("ProfilePage", "load html from upgrade center :" + url);
            webView.loadUrl(url);
        } else {
            HDLog.logDebug("ProfilePage", "load html from android assets");
            webView.loadUrl("file:///android_asset/dist/userCenter.html" + pageUrl);
            UpgradeUtil.clearCache(this);
        }
    }

    /**
     * Launch-intent extras passed to ProfileApi; authUnionId also goes into the object key of an
     * uploaded head image.
     */
    private String authToken;

    private String authUnionId;

    /**
     * Launch-intent value (default -1) handed to ProfileApi; it is unrelated to the request codes
     * handled in onActivityResult.
     */
    private int requestCode;

    /**
     * Launch flag asking for a fingerprint check; onResume clears it when the check starts, so the
     * check starts at most once.
     */
    private boolean isProfileCheck;

    /***
     * 网页是否已加载完成
     */
    boolean pageLoaded = false;

    /***
     * Set on a return from the camera, gallery or cropper: the page still waits for that result,
     * so the next onResume does not reload it.
     */
    private boolean returnedWithResult;

    /**
     * Called before super.onCreate in onCreate, so the StatusBarUtil setup is in place before the
     * layout is set.
     */
    protected void applyImmersiveMode() {
        StatusBarUtil.immerse(this);
    }

    /***
     * 上传图片到oss
     * @param bitmap  压缩后的bitmap
     * @param imagePath  未压缩的文件路径
     */
    private void uploadImage(Bitmap bitmap, String imagePath) {
        // Fetches temporary upload credentials from impl.ossUrl, then saves the compressed bitmap
        // to disk and uploads that file. The page gets its reply only from the OSS callback or
        // from onError.
        HDProfileImpl impl = (HDProfileImpl) HDUCenter.getProfile();
        ((HDProfileImpl) HDUCenter.getProfile()).fetchToken(impl.ossUrl)
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The response's "result" member is itself a JSON string, hence the second
                        // parse.
                        String config = (String) o;
                        HDLog.logInfo("ProfilePage", "OssConfig: received");
                        try {
                            JSONObject baseObject = new JSONObject(config);
                            String resultStr = baseObject.getString("result");
                            JSONObject jsonObject = new JSONObject(resultStr);
                            // The credential fields ride in FileInfo slots: key id in fileKey, key
                            // secret in fileName, security token in filePath, expiration in
                            // fileLength, bucket in md5 and endpoint in mimeType. md5 and mimeType
                            // are passed on again as bucket and endpoint to cacheHeadInfo.
                            final FileInfo fi = new FileInfo();
                            fi.fileKey = jsonObject.getString("AccessKeyId");
                            fi.fileName = jsonObject.getString("AccessKeySecret");
                            fi.filePath = jsonObject.getString("SecurityToken");
                            fi.fileLength = jsonObject.getLong("Expiration");
                            fi.md5 = jsonObject.getString("bucket");
                            fi.mimeType = jsonObject.getString("endpoint");

                            //先把压缩后的bitmap 转换成流存起来
                            final byte[] bytes = FileUtils.bitmapToBytes(bitmap);
                            // The bytes are taken first because the bitmap is recycled here.
                            // FileUtils.bitmap is cleared too, since onActivityResult passes that
                            // same bitmap in.
                            bitmap.recycle();
                            FileUtils.bitmap = null;
                            //保存压缩后的照片
                            String compressPath = FileUtils.saveCompressed(bytes, imagePath);
                            HDLog.logDebug("ProfilePage", "压缩后图片路径=" + compressPath);
                            // A failed save goes through onError, so the page gets client_code 1
                            // instead of waiting.
                            if (compressPath == null) {
                                onError(new IOException(imagePath));
                                return;
                            }

                            // The key is built from the "UserCenter/head" prefix, the union id and
                            // the saved file path.
                            String objectKey = OssCommonUtils.buildObjectKey("UserCenter/head", authUnionId, compressPath);

                            OssManager.getInstance(getApplicationContext()).uploadFileWithCallback(objectKey, compressPath, fi, new OssCallback() {
                                @Override
                                public void onOssResult(int code, final String appPath, InputStream fis) {
                                    JSONObject object = new JSONObject();
                                    try {
                                        // On code 0 the uploaded bytes are cached through the
                                        // bridge, and the page gets the app-local path plus base64
                                        // data. Any other code is reported as client_code 1.
                                        if (code == 0) {
                                            // 上传成功
                                            //保存图片
                                            ProfileApi.HeadImageResult headImageResult = bridge.cacheHeadInfo(appPath, bytes, fi.mimeType, fi.md5);
                                            object.put("client_code", 0);
                                            //app本地路径
                                            object.put("image_path", appPath);
                                            //base 64
                                            object.put("image_data", headImageResult.imageBase64);

                                        } else {
                                            // 上传失败
                                            object.put("client_code", 1);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Sent even when an exception was caught above, so the page's
                                    // pending call is completed either way, possibly without the
                                    // image fields.
                                    bridge.getPendingHandler().complete(object.toString());
                                    HDLog.logDebug("ProfilePage", "上传图片已发送H5 " + object.toString());
                                }
                            });

                        } catch (JSONException e) {
                            // A malformed token response is reported as a failure through onError.
                            e.printStackTrace();
                            onError(e);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // 上传失败
                        JSONObject object = new JSONObject();
                        // Failures of the token fetch, the JSON parse or the compressed save end
                        // here and answer the pending call with client_code 1.
                        try {
                            object.put("client_code", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bridge.getPendingHandler().complete(object.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * Request code 1003 routes the cropped result back to onActivityResult, which starts the
     * upload.
     */
    private void openCropper(String path) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("PATH", path);
        startActivityForResult(intent, 1003);
    }

    WindowManager windowManager;

    View overlayView;

    WindowManager.LayoutParams overlayParams;

    /***
     * 添加白色遮罩，网页加载完成后移除
     */
    private void addOverlay() {
        // A plain white full-screen view is added through WindowManager, so it covers the activity
        // while the page loads.
        overlayParams = new WindowManager.LayoutParams();
        overlayParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        overlayView = new View(this);
        overlayView.setBackgroundColor(Color.WHITE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayView, overlayParams);

        removeOverlayWhenReady();
    }

    /***
     * 加载网页需要时间，在加载完成前一直检测，完成后再移除遮罩
     */
    private void removeOverlayWhenReady() {
        // Polls on a new Handler every 1 ms until pageLoaded is true, then removes the overlay 100
        // ms later. The null check skips removal when addOverlay never set the view.
        if (pageLoaded) {
            if (overlayView == null || windowManager == null) return;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(overlayView);
                }
            }, 100);
            return;
        }
        // Re-posts itself instead of blocking, so the thread keeps running the WebView while it
        // waits.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeOverlayWhenReady();
            }
        }, 1);
    }

    /**
     * Static, so the list is built once by the first ProfilePage and shared by later ones.
     * isSupportedFormat needs initSupportedFormats to have run, as onCreate does.
     */
    private static List<String> supportedSuffixes;

    private void initSupportedFormats() {
        if (supportedSuffixes == null) {
            supportedSuffixes = new ArrayList<>();
            supportedSuffixes.add("jpg");
            supportedSuffixes.add("jpeg");
            supportedSuffixes.add("png");
            supportedSuffixes.add("gif");
        }
    }

    /***
     * 获取文件扩展名并与当前支持的格式比较
     * @param filePath 文件路径
     * @return 是否支持
     */
    private boolean isSupportedFormat(String filePath) {
        // The extension is lowercased before matching, so "IMG.PNG" passes as "png". An
        // unsupported one answers the pending call with client_code 1 and a message, and the
        // caller skips the cropper.
        String currentSuffix = FileUtils.getFileExtension(filePath);
        HDLog.logDebug("ProfilePage", "当前选择的图片后缀为：" + currentSuffix + "  我们支持的格式为：" + supportedSuffixes.toString());
        boolean supported = supportedSuffixes.contains(currentSuffix.toLowerCase());
        if (!supported) {
            JSONObject res = new JSONObject();
            try {
                res.put("client_code", 1);
                res.put("message", "不支持" + currentSuffix + "格式,只支持jpg,jpeg,png,gif格式的图片");
                HDLog.logDebug("ProfilePage", res.toString());
                bridge.getPendingHandler().complete(res.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return supported;
    }


    /***
     * 判断是否超过文件大小限制
     * @param path 文件路径
     * @return true 超过,false没超过
     */
    private boolean isFileTooLarge(String path) {
        // The limit is 30 × 1024 × 1024 = 31,457,280 bytes. A file of exactly that size passes,
        // and one byte more is rejected with client_code 1.
        long fileSize = FileUtils.fileSize(path);
        HDLog.logDebug("ProfilePage", "选择的图片大小为：" + fileSize);
        boolean isTooLarge = fileSize > 30 * 1024 * 1024;
        if (isTooLarge) {
            JSONObject res = new JSONObject();
            try {
                res.put("client_code", 1);
                res.put("message", "图片大小不能超过30M！");
                bridge.getPendingHandler().complete(res.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isTooLarge;
    }

    /***
     * 获取exif中旋转角度的值
     * @param path exif文件路径
     * @return 旋转的度数
     */
    private int readExifRotation(String path) {
        // EXIF orientation 3 maps to 180 degrees, 6 to 90 and 8 to 270. Normal, mirrored or
        // missing values and a read failure all give 0.
        int rotation = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int attribute = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (attribute) {
                case 3:
                    rotation = 180;
                    break;
                case 6:
                    rotation = 90;
                    break;
                case 8:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    /***
     * 检测指纹
     */
    private void checkFingerprint(){
        // Success notifies the page through the bridge. Cancel shows the failure dialog, whose
        // cancel button runs this check again.
        BiometricUtil.authenticate(this, false, new IFingerPrintAuth() {
            @Override
            public void onSuccess() {
                bridge.notifyBiometricSuccess();
            }

            @Override
            public void onCancel() {
                showFingerprintFailure();
            }

            @Override
            public void onError(int code) {

            }
        });
    }

    /***
     * 显示指纹验证失败弹窗
     */
    private void showFingerprintFailure(){
        // The cancel-click listener retries the fingerprint check and the open-click listener only
        // dismisses. Each click is also passed to the click-tracking helper.
        final NoFingerDialog dialog = new NoFingerDialog(this);
        dialog.setTexts(R.string.uc_finger_check_fail, R.string.uc_finger_unlock, R.string.uc_secret_login);
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick(View v) {
                checkFingerprint();
                dialog.dismiss();
                RalsaLioAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setOpenClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                RalsaLioAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /***
     * 从主页生命周期离开时需要调用的函数
     */
    private void releaseProfile(){
        // Sets canUpgrade back to true, undoing onCreate, then calls initUpgrade on the profile
        // implementation.
        UpgradeUtil.canUpgrade = true;
        ((HDProfileImpl) HDUCenter.getProfile()).initUpgrade();
    }

    /**
     * Any call to finish reports the exit to the login callback with the current pageType.
     */
    @Override
    public void finish() {
        super.finish();
        HDLog.logDebug("ProfilePage", "activity finish");
        notifyExitCallback();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set first so the onResume that follows this result skips the page reload, because the
        // page is still waiting for the reply.
        returnedWithResult = true;
        HDLog.logDebug("ProfilePage", "requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);

        JSONObject res = new JSONObject();
        String uriPath;
        if (resultCode == RESULT_OK) {
            // 1001 is the camera and 1002 the gallery; both lead to the cropper. Only 1003, the
            // crop result, starts the upload.
            switch (requestCode) {
                case 1001://拍照返回
                    Uri imageUri = bridge.getPhotoUri();
                    // The camera result is read from the fixed file hduc_photo.jpg on external
                    // storage, not from data. If that file is missing or storage permission is
                    // gone, only a toast is shown and the pending call is not answered here.
                    File imageFile = new File(Environment.getExternalStorageDirectory(), "hduc_photo.jpg");
                    if (!imageFile.exists() || !bridge.hasStoragePermission()) {
                        Toast.makeText(this, "拍照写入照片失败！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String imagePath = imageFile.getPath();
                    String exifPath = imagePath;
                    int rotation = readExifRotation(exifPath);
                    HDLog.logDebug("ProfilePage", "拍照获取的uri=" + imageUri + " 获取的路径=" + imagePath);
                    HDLog.logDebug("ProfilePage", "拍照角度=" + rotation);

                    if (imagePath != null) {
                        openCropper(imagePath);
                    }
                    break;
                case 1002://从相册选择
                    // Gallery results need data to resolve the picked file's path. The format and
                    // size checks answer the page themselves on failure, and short-circuiting
                    // means only one of them answers: a 40 MB .webp gets only the format reply.
                    if (data == null) return;
                    String result = CommonUtil.getPathFromUri(this, data.getData());
                    if (result == null || !bridge.hasStoragePermission()) {
                        Toast.makeText(this, "选择照片获取路径失败！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (isSupportedFormat(result) && (!isFileTooLarge(result))) {
                        openCropper(result);
                    }
                    break;
                case 1003:
                    // The crop screen returns the saved path under "PATH"; the bitmap itself comes
                    // from FileUtils.bitmap.
                    uriPath = data.getStringExtra("PATH");
                    HDLog.logDebug("ProfilePage", "图片路径=" + uriPath);
                    //截图完成上传到oss
                    uploadImage(FileUtils.bitmap, uriPath);
                    break;
            }
        } else {
            // Any non-OK result for the three photo requests answers with client_code -1. Other
            // request codes are ignored.
            switch (requestCode) {
                case 1001:
                case 1002:
                case 1003:
                    try {
                        res.put("client_code", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    bridge.getPendingHandler().complete(res.toString());
                    break;
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyImmersiveMode();
        super.onCreate(savedInstanceState);
        initSupportedFormats();
        // Upgrades stay blocked while this page is up, until releaseProfile sets the flag back in
        // onStop.
        UpgradeUtil.canUpgrade = false;
        setContentView(R.layout.activity_profile_page);

        webView = (DWebView) findViewById(R.id.dwebview);
        // Under isXingLuo the root turns black and the WebView transparent, so the page draws on a
        // dark background.
        if (HDUCenter.getConfig().isXingLuo()) {
            findViewById(R.id.activity_main).setBackgroundColor(Color.BLACK);
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Read by the polling in removeOverlayWhenReady. It is never reset, so later loads
                // do not bring the overlay back.
                pageLoaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri target = Uri.parse(url);
                Uri current = Uri.parse(String.valueOf(view.getUrl()));
                // Only the page's own site stays in this view, which holds the profile bridge;
                // an outside link opens in the browser.
                if (TextUtils.equals(target.getScheme(), current.getScheme())
                        && TextUtils.equals(target.getAuthority(), current.getAuthority())) {
                    view.loadUrl(url);
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                }
                // Returning true in both branches means the WebView never loads a URL on its own.
                return true;
            }
        });

        // Missing string extras come back null; pageType defaults to 0, the home page.
        Intent intent = getIntent();
        authToken = intent.getStringExtra("auth_token");
        authUnionId = intent.getStringExtra("auth_union_id");
        String url = intent.getStringExtra("profile_url");
        pageType = intent.getIntExtra("profile_pageType", 0);
        requestCode = intent.getIntExtra("requestCode", -1);
        bridge = new ProfileApi(authToken, authUnionId, this, pageType, requestCode);
        bridge.setFinishable(true);
        // When the bridge clears cached state, pageType switches to the login page, so the back
        // key and the exit callback then act as on the login page.
        bridge.setCacheClearListener(new LoginSwitchListener() {
            @Override
            public void onSwitchToLogin() {
                pageType = 1;
            }
        });
        // The page reaches the bridge's methods under the name "profile".
        webView.addJavascriptObject(bridge, "profile");
        isProfileCheck = intent.getBooleanExtra("is_profile_check", false);
        HDLog.logDebug("ProfilePage", "onCreate:  url = " + url
                + " requestCode="
                + requestCode
                + " pageType="
                + pageType + " isProfileCheck:" + isProfileCheck
        );
        // Starts the verification SDK and logs the elapsed time. startTime is captured by the
        // callback, so it must stay effectively final.
        long startTime = System.currentTimeMillis();
        JVerificationInterface.setDebugMode(false);
        JVerificationInterface.init(this, new RequestCallback() {
            @Override
            public void onResult(int i, Object o) {
                String result = (String) o;
                long consists = System.currentTimeMillis() - startTime;
                Log.d("ProfileApi", "[init] code = " + i + " result = " + result + " consists = " + consists);
            }
        });

        // API 21–22 (Android 5.0 and 5.1) load page URLs from the config. Other versions load
        // local HTML in local mode, or else the server host over http with #/login for pageType 1
        // and #/home otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (pageType == 1) {
                webView.loadUrl(HDUCenter.getConfig().getucAndroid51OSLoginUrl());
            } else {
                webView.loadUrl(HDUCenter.getConfig().getucAndroid51OSHomeUrl());
            }
        } else {
            if (StatusBarUtil.isLocalMode()) {
                //加载本地页面
                loadPage(pageType);
            } else {
                if (pageType == 1) {
                    HDLog.logDebug("ProfilePage", "登录页");
                    webView.loadUrl("http://" + StatusBarUtil.getServerHost() + "/userCenter.html#/login");
                } else {
                    HDLog.logDebug("ProfilePage", "资料页");
                    webView.loadUrl("http://" + StatusBarUtil.getServerHost() + "/userCenter.html#/home");
                }
            }
        }

        // Registers the WebView with HDUCenter, then adds the overlay that stays until the first
        // page finishes.
        HDUCenter.setProfileWebView(webView);
        addOverlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. With no history, the login page under isXingLuo
        // asks the bridge to close, reports code 160 to the login callback and consumes the key.
        // Every other case falls to the default handling.
        boolean canGoBack = webView.canGoBack();

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            HDLog.logError("ProfilePage", "DWebView " + canGoBack);
            if (canGoBack) {
                webView.goBack();
                return true;
            } else {
                if (HDUCenter.getConfig().isXingLuo()) {
                    if (pageType == 1) {
                        bridge.requestSelfClose();
                        //登录取消回调
                        if (HDUCenter.getLoginCallback() == null) {
                            HDLog.logError("ProfilePage", "logincallback is null ");
                        } else {
                            HDUCenter.getLoginCallback().onLoginCallback(160, "");
                        }

                        return true;
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        HDLog.logDebug("ProfilePage", "onNewIntent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts true only when there is at least one result, so an empty array counts as denied,
        // and any single denial makes it false. Example: [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }

        //授权成功才去调用对应功能
        if (granted) {
            // 800, 801 and 802 retry the camera, the image picker and the phone call on the bridge
            // now that permission is held.
            switch (requestCode) {
                case 800:
                    bridge.openCamera();
                    break;
                case 801:
                    bridge.openImagePicker();
                    break;
                case 802:
                    bridge.callPhone();
                    break;
            }

        } else {
            // A denial shows a toast and answers the pending call with client_code -1.
            Toast.makeText(this, "该功能需要授权方可使用", Toast.LENGTH_SHORT).show();
            JSONObject res = new JSONObject();
            try {
                res.put("client_code", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            bridge.getPendingHandler().complete(res.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //noinspection ConstantConditions
        if (webView != null) {
            // The page reloads on every resume except the one right after an activity result. The
            // flag is then reset for the next resume.
            webView.onResume();
            if (!returnedWithResult) {
                webView.reload();
            }
            returnedWithResult = false;
        }
        // The check starts only when BiometricUtil reports status 1. isProfileCheck is cleared
        // first so later resumes do not start it again.
        if (isProfileCheck) {
            if (BiometricUtil.getFingerStatus(this) == 1) {
                isProfileCheck = false;
                checkFingerprint();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs each time the page leaves the foreground, not only on destroy, so canUpgrade is
        // already true while the camera or the cropper is on top.
        releaseProfile();
    }

    /***
     * 通知外部页面退出回调
     */
    private void notifyExitCallback(){
        // pageType 0 reports code 14 and 1 reports code 16. Other values, or a missing callback,
        // report nothing.
        HDLog.logDebug("ProfilePage", "exitProfilePageCallback: pageType=" + pageType);
        //判断是否实现接口
        if (HDUCenter.getLoginCallback() != null) {
            switch (pageType) {
                case 0:
                    HDUCenter.getLoginCallback().onLoginCallback(14, "个人资料页面已退出");
                    break;
                case 1:
                    HDUCenter.getLoginCallback().onLoginCallback(16, "登录页面已退出");
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Implemented in onCreate and handed to ProfileApi through setCacheClearListener.
     */
    interface LoginSwitchListener {
        /***
         * 切换到登录页时回调，将pageType改为登录页
         */
        void onSwitchToLogin();
    }

}
