/*
 * Bridges a profile web page to native Android features: the page calls the JavaScript-interface
 * methods (commonCall, ucBridge, getH5Config and others), and each call is answered through a
 * CompletionHandler that carries a JSON string. commonCall turns a string key into an internal
 * command number and dispatches it in handleCommand. Commands that are not answered at once leave
 * their handler in pendingHandler, where the host activity can pick it up later from
 * getPendingHandler. Avatars are looked up in three places in turn: an in-memory map, a file under
 * the app's files directory, and then object storage after fetching temporary credentials. The
 * activity is held only through a weak reference, so every method that needs it checks first
 * whether it is still there.
 */
package com.alrebex.ucenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;

import com.alibaba.sdk.android.oss.model.GetObjectResult;

import com.alrebex.ucenter.util.FileInfo;
import com.alrebex.ucenter.util.FileUtils;
import com.alrebex.ucenter.util.OssManager;
import com.alrebex.ucenter.dsbridge.CompletionHandler;
import com.alrebex.ucenter.dsbridge.DWebView;
import com.alrebex.ucenter.dsbridge.HeaderWebView;
import com.alrebex.ucenter.interfaces.callback.AKeyToLoginCallback;
import com.alrebex.ucenter.interfaces.callback.AuthCallback;
import com.alrebex.ucenter.util.BiometricUtil;
import com.alrebex.ucenter.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileApi {

    /**
     * Content URI of the file the camera app writes to; openCamera sets it and the activity reads
     * it back through getPhotoUri when the capture result arrives.
     */
    private Uri photoUri;
    /**
     * Sent with every ucBridge request. key_reset_password, key_update_accountInfo and
     * key_update_loginInfo can replace it.
     */
    String accessToken;
    /**
     * Sent with ucBridge requests and used to build the cache keys; for example, "u1" gives the
     * profile key "u1get_profile" and the relative-URL key "u1_relative_url".
     */
    String unionId;
    /**
     * Told to switch to login when the page reports a failed access token
     * (key_accesstoken_failed).
     */
    private ProfilePage.LoginSwitchListener cacheClearListener;
    /**
     * Returned to the page by get_header_vip_level; while it is null the reply carries an empty
     * string.
     */
    private String vipLevelImageUrl;
    /**
     * Reported to the page as "pageType" in getH5Config. setResultCallback sets RESULT_OK only
     * when this is 1, and key_accesstoken_failed forces it to 1.
     */
    int pageType;
    /**
     * Only a value above zero lets setResultCallback mark the activity's result as RESULT_OK.
     */
    int resultFlag;
    /**
     * Handler of the most recent command for which handleCommand returned false; each later such
     * command overwrites it.
     */
    private CompletionHandler pendingHandler;
    /**
     * Set from the "error_code" of a key_close command: true only when that code is 1.
     */
    private boolean loginFailed = false;
    /**
     * Number read from key_telephone_to_call. It is kept in a field because, when permission is
     * still missing, callPhone runs later, after the permission request returns.
     */
    private String phoneNumber;
    /**
     * When false, finishActivity does nothing and closing the activity is left to the caller; the
     * constructor starts it as true.
     */
    private boolean finishable;
    /**
     * Weak, so this bridge object does not keep a finished activity from being collected;
     * getActivity can therefore return null.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Stores the session identity and page settings. Finishing is allowed by default, and no photo
     * URI is set until openCamera runs.
     */
    public ProfileApi(String tk, String ui, Activity activity, int type,
                      int resultFlag) {
        accessToken = tk;
        unionId = ui;
        activityRef = new WeakReference<>(activity);
        this.pageType = type;
        this.resultFlag = resultFlag;
        this.finishable = true;
        photoUri = null;
        HDLog.logDebug("ProfileApi", " unionId = " + unionId);
    }

    /**
     * Never returns null. It returns the package's versionName, or an empty string when that name
     * is null or empty or the package lookup throws.
     */
    public static String getAppVersion(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            }
            return "";
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Asks for the permissions that belong to a command code: 800 asks for camera plus storage,
     * 801 for storage, 802 for phone calls, and any other code does nothing. The code is passed as
     * the request code so the activity's permission callback can tell the requests apart.
     */
    private void requestPermission(int command) {
        final Activity activity = getActivity();
        if (activity == null) {
            HDLog.logError("ProfileApi", "activity has finished ");
            return;
        }
        switch (command) {
            case 801:
                ActivityCompat.requestPermissions(activity,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 801);
                break;
            case 800:
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 800);
                break;
            case 802:
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CALL_PHONE}, 802);
                break;
            default:
                break;
        }
    }

    /**
     * Reads "url" and the optional "type" from the page's JSON. It answers from the in-memory
     * image map first, then from the head-image file on disk, and only when both are empty does it
     * download from object storage. "type" matters only on the download path; both cached paths
     * send the full image. A missing "url" replies {"client_code":1}.
     */
    private void downloadAvatar(String params, CompletionHandler<String> handler) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            String downloadUrl = jsonObject.getString("url");
            String imageType = jsonObject.optString("type");//thumbnail
            HDLog.logDebug("ProfileApi", "downloadAvatar, downloadUrl = " + downloadUrl + " ,type = " + imageType);
            String base64Image = null;
            if (HDUCenter.getImageMap() != null) {
                base64Image = (String) HDUCenter.getImageMap().get(downloadUrl);
            }
            if (TextUtils.isEmpty(base64Image)) {
                base64Image = loadCachedImageBase64(downloadUrl);
            }
            HDLog.logDebug("ProfileApi", "downloadUrl从h5传过来的：" + downloadUrl + "  " + imageType);
            if (!TextUtils.isEmpty(base64Image)) {
                HDLog.logDebug("ProfileApi", "缓存有头像，开始发送H5： len=" + base64Image.length());
                sendImageToH5(base64Image, handler);
            } else {
                downloadFromOss(downloadUrl, imageType, handler);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete("{\"client_code\":1}");
        }
    }

    /**
     * Decodes the head-image file for this URL and re-encodes it as JPEG. When the file is missing
     * or cannot be decoded, decodeFile returns null and so does this method, which makes
     * downloadAvatar fall through to the download.
     */
    private String loadCachedImageBase64(String relativeUrl) {
        File imgFile = getHeadImageFile(relativeUrl);
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory
                .decodeFile(imgFile.getAbsolutePath(), option);
        return bitmapToBase64(bitmap);
    }

    /**
     * Fetches temporary storage credentials first, then downloads the object at relativeUrl. Every
     * failure is answered with client_code 1, and so is a non-zero result code from OssManager.
     */
    private void downloadFromOss(String relativeUrl, String imageType,
                                 CompletionHandler<String> handler) {
        HDLog.logDebug("ProfileApi", "解释h5发过来的地址，准备初始化oss:" + System.currentTimeMillis());
        // Gets the profile implementation; it supplies both the credential URL (ossUrl) and the
        // fetchToken call below.
        HDProfileImpl hdProfile = (HDProfileImpl) HDUCenter.getProfile();
        ((HDProfileImpl) HDUCenter.getProfile()).fetchToken(hdProfile.ossUrl).subscribe(new Observer() {

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {

            }

            // Not an Observer method: a helper that onNext calls with the emitted string. Any
            // parse error is sent to onError, which answers the page.
            public void onTokenResult(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    // The "result" field holds a JSON string, not an object, so it is parsed a
                    // second time.
                    String ossConfig = result.getString("result");
                    JSONObject ossInfo = new JSONObject(ossConfig);
                    // FileInfo is reused to carry the credentials: fileKey holds the key id,
                    // fileName the secret, filePath the security token, fileLength the expiration,
                    // md5 the bucket and mimeType the endpoint. OssManager has to read them back
                    // from the same fields.
                    FileInfo ossFileInfo = new FileInfo();
                    ossFileInfo.fileKey = ossInfo.getString("AccessKeyId");
                    ossFileInfo.fileName = ossInfo.getString("AccessKeySecret");
                    ossFileInfo.filePath = ossInfo.getString("SecurityToken");
                    ossFileInfo.fileLength = ossInfo.getLong("Expiration");
                    ossFileInfo.md5 = ossInfo.getString("bucket");
                    ossFileInfo.mimeType = ossInfo.getString("endpoint");
                    HDLog.logDebug("ProfileApi", "oss配置信息获取完成:" + System.currentTimeMillis());
                    OssManager.getInstance(HDUCenter.getConfig().getContext())
                            .uploadFile(relativeUrl, ossFileInfo, new OssManager.ResultCallback() {

                                @Override
                                public void onResult(int code, GetObjectResult ossResult) {
                                    JSONObject resultJson = new JSONObject();
                                    HDLog.logDebug("ProfileApi", "ProfileApi onOssDownloadResult code=" + code);
                                    if (code == 0) {
                                        HDLog.logDebug("ProfileApi", "下载成功，开始转换:" + System.currentTimeMillis() + " 文件大小：" + ossResult.getContentLength());
                                        // Passes mimeType as the endpoint and md5 as the bucket,
                                        // following the field mapping above. These two values
                                        // later build the remote avatar URL in cacheHeadInfo.
                                        AvatarDownloadTask downloadTask = new AvatarDownloadTask(ossResult, relativeUrl, imageType, ossFileInfo.mimeType, ossFileInfo.md5, handler);
                                        // Because run() is called directly and not through
                                        // start(), the stream is read and the handler completed on
                                        // this callback's own thread.
                                        downloadTask.run();
                                    } else {
                                        try {
                                            resultJson.put("client_code", 1);
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }
                                        handler.complete(resultJson.toString());
                                    }

                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(e);
                }
            }

            @Override
            public void onError(Throwable e) {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("client_code", 1);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                handler.complete(resultJson.toString());
            }

            @Override
            public void onNext(Object o) {
                onTokenResult((String) o);
            }
        });
    }

    /**
     * Success reply for an avatar that is already cached: client_code 0 together with the base64
     * image.
     */
    private void sendImageToH5(String base64Image, CompletionHandler<String> handler) {
        JSONObject result = new JSONObject();
        try {
            result.put("client_code", 0);
            result.put("image_data", base64Image);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(result.toString());
        HDLog.logDebug("ProfileApi", "发送H5完成:" + System.currentTimeMillis() + " 头像编码后的长度=" + result.toString().length());
    }

    /**
     * Key under which ucBridge caches the last get_profile response. Since it is built by string
     * concatenation, a null unionId gives "nullget_profile".
     */
    private String getProfileCacheKey() {
        HDLog.logDebug("ProfileApi", this + ";unionId=" + unionId);
        return unionId + "get_profile";
    }

    /**
     * Stores a freshly downloaded avatar in three places: a thumbnail and URL keys in
     * SharedPreferences, the full bytes as a file, and the full base64 in the in-memory map. It
     * returns both encodings so the caller can pick one by type.
     */
    public HeadImageResult cacheHeadInfo(String relativeUrl, byte[] bytes, String endpoint, String bucket) {
        SharedPreferences sp = HDUCenter.getConfig().getContext().getSharedPreferences("sp_cache_head_info",
                Activity.MODE_PRIVATE);
        byte[] thumbnail = BitmapUtil.createThumbnail(bytes);
        String smallBase64 = Base64.encodeToString(thumbnail, Base64.NO_WRAP);
        // clear() wipes the whole "sp_cache_head_info" file before writing, so only the latest
        // avatar survives. The cached get_profile response that ucBridge keeps in the same file is
        // removed too.
        SharedPreferences.Editor editor = sp.edit().clear();
        editor.putString(relativeUrl, smallBase64);
        // 增加一个相对地址的缓存
        editor.putString(getRelativeUrlKey(unionId), relativeUrl);
        String endUrl = endpoint.trim();
        if (!endUrl.startsWith("http")) {
            endUrl = "http://" + endUrl;
        }
        try {
            URI uri = new URI(endUrl);
            String imageUrl = uri.getScheme() + "://" + bucket + "." + uri.getHost() + "/"
                    + com.alibaba.sdk.android.oss.common.utils.HttpUtil.urlEncode(relativeUrl, "utf-8");
            editor.putString(getRemoteUrlKey(unionId), imageUrl);
            HDLog.logDebug("ProfileApi", "head image url=" + imageUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        editor.apply();

        // The in-memory copy is the full image, not the thumbnail, so later cache hits in
        // downloadAvatar always send the full size.
        String base64Image = Base64.encodeToString(bytes, Base64.NO_WRAP);
        saveHeadImage(bytes, relativeUrl);
        if (HDUCenter.getImageMap() != null) {
            HDUCenter.getImageMap().put(relativeUrl, base64Image);
        }
        return new HeadImageResult(smallBase64, base64Image);
    }

    /**
     * Writes the bytes to the same path that getHeadImageFile computes (an MD5 of the key inside
     * hduc_head_image) and replaces any earlier file. A write failure is only logged.
     */
    private void saveHeadImage(byte[] data, String imageKey) {
        Context context = HDUCenter.getConfig().getContext();
        File pathFile = context.getFilesDir();
        File file = new File(pathFile.getPath().toString() + "/hduc_head_image");
        if (!file.exists()) {
            file.mkdirs();
        }
        File saveFile = new File(file.getPath().toString() + "/"
                + FileUtils.stringMd5(imageKey));
        HDLog.logDebug("ProfileApi", "头像保存路径 download file = " + file.toString());
        try {
            FileOutputStream fileoutputstream = new FileOutputStream(saveFile);
            try {
                fileoutputstream.write(data);
            } finally {
                fileoutputstream.close();
            }
        } catch (Exception e) {
            HDLog.logError("ProfileApi", "FileOutputStream写入报错" + e.toString());
        }
    }

    /**
     * SharedPreferences key for the avatar's relative URL; for example, "u1" gives
     * "u1_relative_url".
     */
    public static String getRelativeUrlKey(String sub) {
        return sub + "_relative_url";
    }

    /**
     * SharedPreferences key for the full remote avatar URL; for example, "u1" gives
     * "u1_remote_url".
     */
    public static String getRemoteUrlKey(String sub) {
        return sub + "_remote_url";
    }

    /**
     * Returns null for a null bitmap. Otherwise it compresses to JPEG at quality 100 and
     * base64-encodes the result without line breaks.
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The pair that cacheHeadInfo returns. AvatarDownloadTask sends thumbnailBase64 when the page
     * asked for type "thumbnail" and imageBase64 for any other type.
     */
    class HeadImageResult {
        //smallImage
        String thumbnailBase64;
        String imageBase64;

        public HeadImageResult(String thumbnailBase64, String imageBase64) {
            this.thumbnailBase64 = thumbnailBase64;
            this.imageBase64 = imageBase64;
        }
    }

    /**
     * Path of the cached avatar for a relative URL. Creating the directory is a side effect. A
     * File object is always returned, even when no file exists yet, so callers must check
     * exists().
     */
    public static File getHeadImageFile(String relativeUrl) {
        Context context = HDUCenter.getConfig().getContext();
        File pathFile = context.getFilesDir();
        File file = new File(pathFile.getPath().toString() + "/hduc_head_image");
        if (!file.exists()) {
            file.mkdirs();
        }
        File headImage = new File(file.getPath().toString() + "/"
                + FileUtils.stringMd5(relativeUrl));
        HDLog.logDebug("ProfileApi", "头像保存路径 download file = " + file.toString());
        return headImage;
    }

    /**
     * Passes a result code and text to the host's login callback, or does nothing when no callback
     * is registered.
     */
    private void notifyLoginResult(int resultCode, String content) {
        if (HDUCenter.getLoginCallback() != null) {
            HDLog.logDebug("ProfileApi", "loginResultCallback: code=" + resultCode + " loginInfo=" + content);
            HDUCenter.getLoginCallback().onLoginCallback(resultCode, content);
        }
    }

    /**
     * Replies {"head_vip_level_url": ...} with the stored URL, or with an empty string when none
     * has been set.
     */
    private void replyVipLevelUrl(CompletionHandler<String> handler) {
        JSONObject result = new JSONObject();
        try {
            result.put("head_vip_level_url", vipLevelImageUrl == null ? "" : vipLevelImageUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        handler.complete(result.toString());
    }

    /**
     * Copies the page's "text" value to the system clipboard. The reply is the plain string "0" on
     * success, or "1" when the JSON or its "text" field is missing.
     */
    private void copyTextToClipboard(String params, CompletionHandler<String> handler) {
        try {
            JSONObject resultJson = new JSONObject(params);
            String text = resultJson.getString("text");
            ClipboardManager cm = (ClipboardManager) HDUCenter.getConfig().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("simple text", text));
            handler.complete(String.valueOf(0));
        } catch (JSONException e) {
            e.printStackTrace();
            handler.complete(String.valueOf(1));
        }
    }

    /*
    * 权限检测
    *
     */
    private boolean checkPermission(int command) {
        boolean res = false;
        switch (command) {
            case 800:
                res = ActivityCompat.checkSelfPermission(HDUCenter.getConfig().getContext(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && hasStoragePermission();
                break;
            case 801:
                res = hasStoragePermission();
                break;
            case 802:
                res = ActivityCompat.checkSelfPermission(HDUCenter.getConfig().getContext(),
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Runs one page command. Returning true means the handler is not kept. Returning false makes
     * commonCall store it in pendingHandler, even when the handler was already completed here, as
     * in key_queryInstall_auth_app.
     */
    private boolean handleCommand(String key, String params, CompletionHandler<String> handler) {
        // Map the H5 command key to an internal command number
        int cmd = -1;
        // Maps the page's string key to an internal number for the second switch. An unknown key
        // leaves -1, reaches the final return false, and so its handler becomes pending.
        switch (key) {
            case "key_close":
                cmd = 0;
                break;
            case "key_h5_config":
                cmd = 1;
                break;
            case "key_headerVip_height":
                cmd = 6;
                break;
            case "key_statusBar_theme":
                cmd = 2;
                break;
            case "key_queryInstall_auth_app":
                cmd = 4;
                break;
            case "key_open_auth_app":
                cmd = 3;
                break;
            case "key_open_oneKeyLogin":
                cmd = 5;
                break;
            case "key_tap_goto_link":
                cmd = 7;
                break;
            case "key_open_camera":
                cmd = 8;
                break;
            case "key_open_photoLibary":
                cmd = 9;
                break;
            case "get_header_vip_level":
                cmd = 10;
                break;
            case "key_update_loginInfo":
                cmd = 11;
                break;
            case "key_download_avatar":
                cmd = 12;
                break;
            case "key_statueBarHight":
                cmd = 13;
                break;
            case "key_reset_password":
                cmd = 14;
                break;
            case "key_tap_profile":
                cmd = 15;
                break;
            case "key_accesstoken_failed":
                cmd = 17;
                break;
            case "key_update_accountInfo":
                cmd = 16;
                break;
            case "key_open_url":
                cmd = 18;
                break;
            case "key_status_biometrics":
                cmd = 19;
                break;
            case "key_update_biometrics_status":
                cmd = 20;
                break;
            case "key_telephone_to_call":
                cmd = 21;
                break;
            case "key_copy_text":
                cmd = 22;
                break;
            default:
                break;

        }
        switch (cmd) {
            case 0: // key_close

                // The activity is closed even when params is empty or not valid JSON; only
                // loginFailed depends on the parsed error_code.
                if (!TextUtils.isEmpty(params)) {
                    try {
                        JSONObject result = new JSONObject(params);
                        int errorCode = result.optInt("error_code");
                        loginFailed = errorCode == 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                finishActivity();
                handler.complete();
                return true;
            case 1: // key_h5_config
                // Sends the same JSON that the page can also read by calling getH5Config directly.
                handler.complete(getH5Config());
                return true;
            case 2: // key_statusBar_theme
                // theme 0 selects dark mode and any other value, including a missing one, selects
                // light mode.
                if (!TextUtils.isEmpty(params)) {
                    try {
                        JSONObject resultJson = new JSONObject(params);
                        int theme = resultJson.optInt("theme");
                        setStatusBarTheme(theme == 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            case 3: { // key_open_auth_app
                // Empty params start the default auth login. Params with a non-empty "appid" start
                // the login for that app. Params without an appid do nothing at all.
                if (!TextUtils.isEmpty(params)) {
                    try {
                        JSONObject paramJson = new JSONObject(params);
                        String appId = paramJson.optString("appid");
                        if (!TextUtils.isEmpty(appId)) {
                            authLoginWithAppId(appId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    authLogin2();
                }
                return false;
            }
            case 4: { // key_queryInstall_auth_app
                List<String> list = new ArrayList<>();
                list = HDUCenter.getHDAuth().getExistedAppList();
                JSONObject resultJson = new JSONObject();
                JSONArray appList = new JSONArray();
                try {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        appList.put(list.get(i));
                    }
                    resultJson.put("code", 0);
                    resultJson.put("appList", appList);
                    handler.complete(resultJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
            // The result arrives asynchronously. Code 6000 sends the content as "loginToken"; any
            // other code sends it as "content".
            case 5: { // key_open_oneKeyLogin
                startOneKeyLogin(new AKeyToLoginCallback() {
                    @Override
                    public void onResult(int resultCode, String content) {
                        try {
                            JSONObject resultJson = new JSONObject();
                            try {
                                if (resultCode == 6000) {
                                    resultJson.put("code", resultCode);
                                    resultJson.put("loginToken", content);
                                    handler.complete(resultJson.toString());
                                } else {
                                    resultJson.put("code", resultCode);
                                    resultJson.put("content", content);
                                    handler.complete(resultJson.toString());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return false;
            case 8: { // key_open_camera
                // If permission is missing, the request goes out and the camera is not opened
                // here; the permission result for code 800 comes back to the activity.
                int cmdId = 800;
                if (checkPermission(cmdId)) {
                    openCamera();
                } else {
                    requestPermission(cmdId);
                }
                return false;
            }
            case 9: { // key_open_photoLibary
                // Same flow as the camera, but with storage permission only and request code 801.
                int cmdId = 801;
                if (checkPermission(cmdId)) {
                    openImagePicker();
                } else {
                    requestPermission(cmdId);
                }
                return false;
            }
            case 6: // key_headerVip_height
                if (!TextUtils.isEmpty(params)) {
                    // Forwards the raw params to the host with code 23, and only when they are
                    // non-empty.
                    notifyLoginResult(23, params);
                }
                return false;
            case 7: // key_tap_goto_link
                // Forwards the raw params to the host with code 24, and only when they are
                // non-empty.
                if (!TextUtils.isEmpty(params)) {
                    notifyLoginResult(24, params);
                }
                return false;
            case 10: // get_header_vip_level
                replyVipLevelUrl(handler);
                return true;
            case 18: // key_open_url
                openProtocolPage(params);
                return false;
            case 11: // key_update_loginInfo
                // Updates the tokens, tells the host and marks the user as logged in before the
                // empty reply is sent.
                handleLoginResult(params);
                handler.complete();
                return true;

            case 12: // key_download_avatar
                HDLog.logDebug("ProfileApi", "接收到h5下载命令:" + System.currentTimeMillis());
                // Returns true although the reply may arrive later from the download callbacks;
                // that reply goes to the handler passed in here, not to pendingHandler.
                downloadAvatar(params, handler);
                return true;
            case 13: { // key_statueBarHight
                int stateHeight = StatusBarUtil.getStatusBarHeight(HDUCenter.getConfig().getContext());
                handler.complete(String.valueOf(stateHeight));
            }
            return true;
            case 14: { // key_reset_password
                JSONObject result = null;
                try {
                    // If params do not parse, result stays null and the host is notified with an
                    // empty string; a token is stored only when it is non-empty.
                    result = new JSONObject(params);
                    String token = result.optString("access_token");
                    if (!TextUtils.isEmpty(token)) {
                        setAccessToken(token);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                notifyLoginResult(18, result == null ? "" : result.toString());
            }
            return false;
            case 15: // key_tap_profile
                notifyLoginResult(19, "用户点击了个人头部信息");
                return false;
            case 17: { // key_accesstoken_failed
                // Switching pageType to 1 changes what getH5Config reports and allows
                // setResultCallback to set RESULT_OK later.
                pageType = 1;
                if (cacheClearListener != null) {
                    cacheClearListener.onSwitchToLogin();
                }
                HDUCenter.getHDAuth().updateLoginState(false);
            }
            // Runs after the block above on every key_accesstoken_failed command, whether or not a
            // listener is set.
            notifyLoginResult(11, "token失效，清除缓存");
            return false;
            case 16: // key_update_accountInfo
                updateAccountInfo(params);
                return false;
            case 19: // key_status_biometrics
                // Replies {"finger": status}, using the status code that BiometricUtil returns.
                int type = BiometricUtil.getFingerStatus(HDUCenter.getConfig().getContext());
                JSONObject result = new JSONObject();
                try {
                    result.put("finger", type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.complete(result.toString());
                return true;
            case 20: { // key_update_biometrics_status
                // BiometricUtil receives the handler and completes it itself.
                BiometricUtil.updateFingerStatus(params, handler, getActivity());
                return true;
            }
            case 21: { // key_telephone_to_call
                try {
                    // If "tele" is missing, phoneNumber keeps its earlier value, and callPhone may
                    // still run with that value.
                    JSONObject telJson = new JSONObject(params);
                    phoneNumber = telJson.getString("tele");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (checkPermission(802)) {
                    callPhone();
                } else {
                    requestPermission(802);
                }
                return false;
            }
            case 22: { // key_copy_text
                copyTextToClipboard(params, handler);
                return true;
            }

            default:
                break;

        }
        return false;
    }

    /**
     * Applies the status-bar mode only when the current activity is one of the listed page types.
     * In every other case, including a finished activity, nothing changes.
     */
    private void setStatusBarTheme(boolean darkMode) {
        Activity activity = getActivity();
        if (activity instanceof ProfilePage || activity instanceof ProtocolPage || activity instanceof UserAuthPage
                || activity instanceof WebViewPage || activity instanceof CropActivity
                || activity instanceof VipMemberPage) {
            HDLog.logDebug("ProfileApi", "immerse:  result = " + StatusBarUtil.setStatusBarDarkMode(getActivity(), darkMode)
                    + " , getActivity() = " + getActivity());
        }
    }

    /**
     * Stores a new access token when one is given. If "upDataAvatar" names an avatar that is
     * cached on disk, that relative URL is replaced by the local file path before the JSON goes to
     * the host with code 20.
     */
    private void updateAccountInfo(String params) {
        JSONObject result = null;
        try {
            result = new JSONObject(params);
            String token = result.optString("access_token");
            if (!TextUtils.isEmpty(token)) {
                setAccessToken(token);
            }
            String avatar = result.optString("upDataAvatar");
            if (!TextUtils.isEmpty(avatar)) {
                File file = getHeadImageFile(avatar);
                if (file != null && file.exists()) {
                    String path = file.getAbsolutePath();
                    result.put("upDataAvatar", path);
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyLoginResult(20, result == null ? "" : result.toString());
    }

    /**
     * Opens ProtocolPage with "title" and "url". If parsing fails, both stay empty strings and the
     * page is still opened.
     */
    private void openProtocolPage(String params) {
        String title = "";
        String url = "";
        Activity activity = getActivity();
        if (activity == null) {
            HDLog.logError("ProfileApi", "activity has finished ");
            return;
        }

        try {
            JSONObject obj = new JSONObject(params);
            title = obj.getString("title");
            url = obj.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, ProtocolPage.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * After a successful auth login (code 0), the activity is either finished here or, when
     * isXingLuo() or isShequ() reports true, closing is handed to the host through
     * requestSelfClose. Failures only log.
     */
    private void authLogin2() {
        HDUCenter.getHDAuth().authLogin(new AuthCallback() {

            @Override
            public void onResult(int code, String message) {
                HDLog.logDebug("ProfileApi", "code=" + code + " onResult:  message " + message);
                if (code == 0) {
                    if (HDUCenter.getConfig().isXingLuo() || HDUCenter.getConfig().isShequ()) {
                        // 由宿主应用自己关掉界面
                        requestSelfClose();
                    } else {
                        finishActivity();
                    }
                }

            }
        });

    }

    /**
     * Same flow as authLogin2, but for the login that targets the given app id.
     */
    private void authLoginWithAppId(String appId) {
        HDUCenter.getHDAuth().authLoginWithAppID(appId, new AuthCallback() {

            @Override
            public void onResult(int code, String message) {
                HDLog.logDebug("ProfileApi", "code=" + code + " onResult:  message " + message);
                if (code == 0) {
                    if (HDUCenter.getConfig().isXingLuo() || HDUCenter.getConfig().isShequ()) {
                        // 由宿主应用自己关掉界面
                        requestSelfClose();
                    } else {
                        finishActivity();
                    }
                }

            }
        });
    }

    /**
     * "union_id" and "access_token" are optional, and each one replaces the stored value only when
     * present. updateLoginState(true) runs even when the JSON does not parse.
     */
    private void handleLoginResult(String params) {

        try {
            JSONObject resultJson = new JSONObject(params);
            if(resultJson.has("union_id")){
                String unionId = resultJson.getString("union_id");
                setUnionId(unionId);
            }
            if(resultJson.has("access_token")){
                String accessToken = resultJson.getString("access_token");
                setAccessToken(accessToken);
            }
            notifyLoginResult(17, resultJson.toString());
            setResultCallback();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HDUCenter.getHDAuth().updateLoginState(true);
    }

    /**
     * Null once the activity has been garbage-collected; every caller checks before using it.
     */
    private Activity getActivity() {
        return activityRef.get();
    }

    /**
     * True only when both external-storage read and write are granted.
     */
    public boolean hasStoragePermission() {
        return ActivityCompat.checkSelfPermission(HDUCenter.getConfig().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(HDUCenter.getConfig().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts a direct call to phoneNumber with request code 802. This needs the call permission
     * that handleCommand checked or requested.
     */
    public void callPhone() {
        HDLog.logDebug("ProfileApi", "phoneNum=" + phoneNumber);
        Activity activity = getActivity();
        if (activity == null) {
            HDLog.logError("ProfileApi", "activity has finished ");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        activity.startActivityForResult(intent, 802);
    }

    /**
     * Reloads the header page in two steps on the main thread. It first loads the blank background
     * asset; once that page finishes, the client loads the URL captured before the switch. The new
     * WebViewClient replaces the view's previous one and stays installed.
     */
    private void reloadHeaderWebView() {
                HeaderWebView headerWebView = HDUCenter.getWebView();
                if (headerWebView == null) {
                    HDLog.logError("ProfileApi", "authOk reloadHeaderWebView mWebView is null!");
                    return;
                }
                headerWebView.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        // Captured before the blank page is loaded, because getUrl() would return
                        // the blank page afterwards.
                        String headUrl = headerWebView.getUrl();

                        headerWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                HDLog.logDebug("ProfileApi", "auth ok reloadHeaderWebView onPageFinished url = " + url + " headUrl =" + headUrl);
                                if (url.contains("file:///android_asset/background.html")) {
                                    headerWebView.loadUrl(headUrl);
                                }
                                super.onPageFinished(view, url);
                            }
                        });
                        headerWebView.loadUrl("file:///android_asset/background.html");

                    }
                });
    }

    /**
     * Same two-step reload as reloadHeaderWebView, applied to the profile web view.
     */
    private void reloadProfileWebView() {
                DWebView profileWebView = HDUCenter.getProfileWebView();
                if (profileWebView == null) {
                    HDLog.logError("ProfileApi", "authOk reloadProfileWebView mProfileWebView is null!");
                    return;
                }
                profileWebView.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {
                        String headUrl = profileWebView.getUrl();

                        profileWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                HDLog.logDebug("ProfileApi", "auth ok reloadProfileWebView onPageFinished url = " + url + " headUrl =" + headUrl);
                                if (url.contains("file:///android_asset/background.html")) {
                                    profileWebView.loadUrl(headUrl);
                                }
                                super.onPageFinished(view, url);
                            }
                        });
                        profileWebView.loadUrl("file:///android_asset/background.html");

                    }
                });
    }

    /**
     * Finishes the activity only when finishing is allowed and the activity is not already
     * finishing, so repeated close requests do nothing.
     */
    private void finishActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            HDLog.logError("ProfileApi", "activity is null,has finished ");
            return;
        }
        if (isFinishable() && !activity.isFinishing()) {
            activity.finish();
        }

    }

    /**
     * Marks the activity result as RESULT_OK only for a login page (pageType 1) that was opened
     * with a positive resultFlag.
     */
    private void setResultCallback() {
        HDLog.logDebug("ProfileApi", "setResultCallback page=" + pageType + " code=" + resultFlag);
        Activity activity = getActivity();
        if (activity == null) {
            HDLog.logError("ProfileApi", "activity has finished ");
            return;
        }
        if (resultFlag > 0 && activity != null && pageType == 1) {
            activity.setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Opens the system image picker with request code 1002; the chosen image returns to the
     * activity's result callback.
     */
    public void openImagePicker() {
        Activity activity = getActivity();
        if (activity == null) {
            HDLog.logError("ProfileApi", "activity has finished ");
            return;
        }
        Intent intent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * Asks the camera app to write to hduc_photo.jpg in the external storage root. It shares that
     * file through a content URI from the app's provider, with authority package name plus
     * ".takePhotoProvider", and grants read access. The URI is kept in photoUri so the result for
     * request 1001 can find the photo.
     */
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Activity activity = getActivity();
        if (activity == null) {
            HDLog.logError("ProfileApi", "activity has finished ");
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), "hduc_photo.jpg");
        Uri localUri = TakePhotoProvider.getUriForFile(activity, activity.getPackageName() + ".takePhotoProvider", file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, localUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        setPhotoUri(localUri);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Ignores null, so an earlier URI is kept.
     */
    public void setPhotoUri(Uri imageUri) {
        if (imageUri != null) {
            this.photoUri = imageUri;
        }
    }

    public Uri getPhotoUri() {
        return photoUri;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setCacheClearListener(ProfilePage.LoginSwitchListener cacheClearListener) {
        this.cacheClearListener = cacheClearListener;
    }

    public void setVipLevelImageUrl(String levelImageUrl) {
        HDLog.logDebug("ProfileApi", this + ";vipLevelImageUrl=" + levelImageUrl);
        vipLevelImageUrl = levelImageUrl;
    }

    public void startOneKeyLogin(AKeyToLoginCallback callback) {
        HDUCenter.getHDAuth().aKeyToLogin(callback);
    }

    /**
     * Builds the page's startup configuration. If any put throws, including a non-numeric app id
     * in parseInt, the fields after it are skipped; a bad app id, being first, yields "{}".
     */
    @JavascriptInterface
    public String getH5Config() {
        HDUCenterConfig config = HDUCenter.getConfig();
        JSONObject result = new JSONObject();
        JSONArray protocol = new JSONArray();
        JSONObject data = new JSONObject();
        JSONObject thirdInfo = new JSONObject();
        try {
            result.put("appID", Integer.parseInt(config.getMyAppId()));
            result.put("app_uuid", config.getUuid());
            result.put("app_version", getAppVersion(HDUCenter.getConfig().getContext()));
            // Sent as 1 or 0 rather than as a boolean.
            result.put("canOpenAuthApp", HDUCenter.getHDAuth().isAuthAppExisted() ? 1 : 0);
            result.put("hardware_version", Build.HARDWARE);
            result.put("displayBiometric", BiometricUtil.getSupportStatus(HDUCenter.getConfig().getContext()));
            result.put("env_type", HDUCenter.getConfig().env);
            result.put("os_type", config.getOsType());
            result.put("os_version", Build.VERSION.RELEASE);
            result.put("pageType", pageType);
            result.put("protocolItems", config.getProtocolItems());
            int stateHeight = StatusBarUtil.getStatusBarHeight(HDUCenter.getConfig().getContext());
            result.put("statueBarHight", String.valueOf(stateHeight));
            result.put("sdkVersion", "1.3.0");
            result.put("projectId", config.getUcProjectId());
            result.put("channelCode", config.getUcChannelCode());
        } catch (Exception e) {
            Log.e("ProfileApi", "commonCall: ", e);
        }

        return result.toString();
    }

    /**
     * Replies with the status-bar height as a string, plus the SDK version.
     */
    @JavascriptInterface
    public void getStatusHeight(Object msg, final CompletionHandler<String> handler) {
        int stateHeight = StatusBarUtil.getStatusBarHeight(HDUCenter.getConfig().getContext());
        JSONObject result = new JSONObject();
        try {
            result.put("statueBarHight", String.valueOf(stateHeight));
            result.put("sdkVersion", "1.3.0");
            HDLog.logDebug("ProfileApi", result.toString());
            handler.complete(result.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Echoes the message back with " [ uploadPic]" appended.
     */
    @JavascriptInterface
    public void uploadPic(Object msg, final CompletionHandler<String> handler) {
        handler.complete(msg + " [ uploadPic]");
    }

    /**
     * Reloads both the header and the profile web views so they pick up the new login state.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void authOk(final Object msg, final CompletionHandler<String> handler) {
        reloadHeaderWebView();
        reloadProfileWebView();
    }

    /**
     * Completes the handler right away, without waiting for the style change that
     * setStatusBarStyle queues on the UI thread.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void changeStatusBarStyle(final Object msg, final CompletionHandler<String> handler) throws JSONException {
        HDLog.logDebug("ProfileApi", "changeStatusBarStyle");
        setStatusBarStyle(msg);
        handler.complete();
    }

    /**
     * Runs on the UI thread. A "style" of "light" turns dark mode off, and any other value turns
     * it on. A missing "style" or bad JSON is only logged.
     */
    public void setStatusBarStyle(final Object msg) {
        final Activity activity = getActivity();
        if (activity == null) {
            HDLog.logError("ProfileApi", "activity is null,has finished ");
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    StatusBarUtil.getStatusBarHeight(activity);
                    JSONObject object = new JSONObject(msg.toString());
                    String styleString = object.getString("style");
                    boolean result = StatusBarUtil.setStatusBarDarkMode(activity, !styleString.equals("light"));
                    HDLog.logDebug("ProfileApi", "immerse:  result = " + result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        activity.runOnUiThread(runnable);
    }

    /**
     * Closes the activity, subject to finishable, and then answers the page with an empty reply.
     */
    @JavascriptInterface
    @SuppressLint("JavascriptInterface")
    public void goBack(final Object msg, final CompletionHandler<String> handler) {
        HDLog.logDebug("ProfileApi", "JS goBack");
        finishActivity();
        handler.complete();
    }

    /**
     * Forwards a page request for "url" with "params" and the current tokens, and replies
     * {"client_code":0,"data":...} or {"client_code":1,"data":message}. For get_profile, a cached
     * response is first sent as progress data, and a fresh response that contains "result"
     * replaces the cache.
     */
    @JavascriptInterface
    public void ucBridge(Object msg, final CompletionHandler<String> handler) {
        try {

            JSONObject jsonObject = new JSONObject(msg.toString());
            String url = jsonObject.getString("url");
            String params = jsonObject.getString("params");
            HDLog.logDebug("ProfileApi", "ucBridge: url = " + url + " param = " + params);
            if ("/v1/user/get_profile".equals(url)) {
                Context context = HDUCenter.getConfig().getContext();
                SharedPreferences sp = context.getSharedPreferences("sp_cache_head_info",
                        Activity.MODE_PRIVATE);
                //优先调用缓存
                String cacheData = sp.getString(getProfileCacheKey(), "");
                // An empty cache sends nothing early; the page then waits for the network reply.
                if (!TextUtils.isEmpty(cacheData)) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("client_code", 0);
                        resultJson.put("data", cacheData);
                        handler.setProgressData(resultJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            HDProfileImpl profile = (HDProfileImpl) HDUCenter.getProfile();
            profile.requestAuthCode(url, params, accessToken, unionId).subscribe(new Observer() {

                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onComplete() {

                }

                // Not an Observer method: a helper that onNext calls with the emitted string.
                public void onAuthCodeResult(String data) {
                    HDLog.logDebug("ProfileApi", "onNext:  return data = " + data);
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("client_code", 0);
                        resultJson.put("data", data);
                        handler.complete(resultJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if ("/v1/user/get_profile".equals(url)) {//如果是获取个人信息
                        Context context = HDUCenter.getConfig().getContext();
                        SharedPreferences sp = context.getSharedPreferences("sp_cache_head_info",
                            Activity.MODE_PRIVATE);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(data);
                            // Caches only responses that contain "result", so error payloads do
                            // not replace a good cached profile.
                            if (jsonObject.has("result")) {
                                sp.edit().putString(getProfileCacheKey(), data).apply();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("client_code", 1);
                        resultJson.put("data", e.getMessage());
                        handler.complete(resultJson.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNext(Object o) {
                    onAuthCodeResult((String) o);
                }
            });

        } catch (JSONException e) {
            // Reached when the message lacks "url" or "params" or is not JSON; the page still gets
            // a client_code 1 reply.
            try {
                JSONObject resultJson = new JSONObject();
                resultJson.put("client_code", 1);
                resultJson.put("data", e.getMessage());
                handler.complete(resultJson.toString());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Entry point for keyed commands, with a message of the form {"key":..., "params":...}. Any
     * exception, including a missing field, is only logged; in that case the handler is neither
     * completed nor stored.
     */
    @JavascriptInterface
    public void commonCall(Object msg, final CompletionHandler<String> handler) {
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String key = jsonObject.getString("key");
            String params = jsonObject.getString("params");
            HDLog.logDebug("ProfileApi", "commonCall:  key = " + key + " param=" + params + "  " + this);
            boolean result = handleCommand(key, params, handler);
            if (!result) {
                pendingHandler = handler;
            }
        } catch (Exception e) {
            Log.e("ProfileApi", "commonCall: ", e);
        }
    }

    /**
     * Gives the host activity the handler of the last command that was not answered at once, for
     * example after a camera or permission result.
     */
    public CompletionHandler getPendingHandler() {
        return pendingHandler;
    }

    /**
     * Tells the host with code 21 that biometrics succeeded, then closes the activity if finishing
     * is allowed.
     */
    public void notifyBiometricSuccess() {
        JSONObject result = new JSONObject();
        try {
            result.put("BIOMETRICE_STATUS", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        notifyLoginResult(21, result.toString());
        finishActivity();
    }

    /*
     * 设置当前activity是自己手动关闭，还是用sdk里的关闭
     */
    public void setFinishable(boolean finishable) {
        this.finishable = finishable;
    }
    /*
     * 自己关闭，通知外面调用关闭。
     */
    public interface FinishCallback {
        void onFinish();
    }

    /**
     * Passed to CommonUtil by requestSelfClose. When invoked it runs finishActivity, which still
     * honors finishable and skips an activity that is already finishing.
     */
    FinishCallback finishCallback = new FinishCallback() {
        @Override
        public void onFinish() {
            finishActivity();
        }
    };

    /**
     * Does not close anything itself: it only registers finishCallback so that the host can
     * trigger the close later.
     */
    public void requestSelfClose() {
        HDLog.logDebug("ProfileApi", " 需要Acme或社区自己关掉界面 ");
        CommonUtil.setCallback(finishCallback);
    }

    public boolean isFinishable() {
        return finishable;
    }

    /**
     * Reads a downloaded avatar stream in full, caches it through cacheHeadInfo and replies with
     * the thumbnail or the full image. It is run directly from the download callback and not
     * started as a separate thread.
     */
    class AvatarDownloadTask extends Thread {
        GetObjectResult ossResult;
        String sourceUrl;
        String imageType;
        /**
         * Holds the storage endpoint, which the caller took from FileInfo.mimeType.
         */
        String endpoint;
        /**
         * Holds the bucket name, which the caller took from FileInfo.md5.
         */
        String bucket;
        CompletionHandler handler;

        AvatarDownloadTask(GetObjectResult result, String sourceUrl, String imageType, String endpoint, String bucket, CompletionHandler handler) {

            this.ossResult = result;
            this.sourceUrl = sourceUrl;
            this.imageType = imageType;
            this.endpoint = endpoint;
            this.bucket = bucket;
            this.handler = handler;
        }

        @Override
        public void run() {
            super.run();
            //处理下载完成后的回调
            long start = System.currentTimeMillis();
            long len = ossResult.getContentLength();
            // The buffer is sized from the reported content length, so a response of N bytes is
            // read into exactly N bytes.
            byte[] buffer = new byte[(int) len];
            InputStream stream = ossResult.getObjectContent();
            try {
                int hasRead = 0;
                // read() may return fewer bytes than asked for, so the loop continues until the
                // buffer is full. A negative count means end of stream and stops it early.
                while (hasRead < len) {
                    int count = stream.read(buffer, hasRead, (int) (len - hasRead));
                    if (count < 0) {
                        break;
                    }
                    hasRead += count;
                }
                // A stream that ends early, for example 900 of 1000 bytes, becomes an error reply
                // instead of a truncated image.
                if (hasRead < len) {
                    throw new IOException("avatar read " + hasRead + " of " + len);
                }
            } catch (Exception e) {
                HDLog.logError("ProfileApi", "while循环体内报错" + e.toString());
                JSONObject errorJson = new JSONObject();
                try {
                    errorJson.put("client_code", 1);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                handler.complete(errorJson.toString());
                return;
            } finally {
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            HDLog.logDebug("ProfileApi", "读取完成，开始转换base64:" + String.valueOf(System.currentTimeMillis() - start));
            //把头像信息缓存到本地并缓存到内存
            HeadImageResult result = cacheHeadInfo(sourceUrl, buffer, endpoint, bucket);
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("client_code", 0);
                // Only the exact type "thumbnail" selects the small image; any other or empty type
                // sends the full one.
                String image = "thumbnail".equals(imageType) ? result.thumbnailBase64 : result.imageBase64;
                resultJson.put("image_data", image);
                handler.complete(resultJson.toString());
                HDLog.logDebug("ProfileApi", "发送H5完成:" + System.currentTimeMillis() + " 头像编码后的长度=" + resultJson.toString().length() + " " + ProfileApi.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
