/*
 * Wraps the backend calls for applying to build a charging pile. Each public method on the single
 * INSTANCE builds a ChargeRequest for one endpoint, adds query params or a body, and runs it with
 * a nested HttpCallback adapter. Most adapters unwrap the BaseChargeResponse and pass getData() to
 * the caller's ResponseCallback, or pass null when the response itself is null. Adapters also turn
 * the int error code into a string. Image upload is different: uploadImage prepares an "img"
 * folder, and a background ImageUploadTask loads, compresses and uploads a temporary file, then
 * deletes it.
 */
package com.hd.smartCharge.ui.me.pile.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.alrebex.it.common.http.HttpCallback;
import cn.alrebex.it.hdtoolkits.file.FileUtils;
import cn.alrebex.it.hdtoolkits.image.ImageUtils;
import cn.alrebex.it.hdtoolkits.thread.ThreadManager;

import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeApiRequest;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;
import com.hd.smartCharge.ui.me.pile.bean.ApplyPileResponse;
import com.hd.smartCharge.ui.me.pile.bean.BuildPileDetail;
import com.hd.smartCharge.ui.me.pile.bean.CommunityBean;
import com.hd.smartCharge.ui.me.pile.bean.PileInfoImageBean;
import com.hd.smartCharge.ui.me.pile.bean.PilePriceBean;
import com.hd.smartCharge.ui.me.pile.bean.SavePileInfoRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor is private, so INSTANCE is the only instance. The class holds no fields beyond
 * it, so calls share no state.
 */
public final class ApplyPileApi {
    public static final ApplyPileApi INSTANCE = new ApplyPileApi();

    /**
     * Both codes go into the map as given, null included. The community list comes back through
     * PropertyListCallback.
     */
    public final void queryPropertyList(String provinceCode, String cityCode, ResponseCallback<List<CommunityBean>> callback) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("provinceCode", provinceCode);
        hashMap.put("cityCode", cityCode);
        new ChargeRequest<>("api/charging/stationProperty/queryPropertyInfoList").addParams(hashMap)
                .execute((HttpCallback) new PropertyListCallback(callback));
    }

    /**
     * The uuid picks one application. Its BuildPileDetail reaches the callback, or null if the
     * response object is null.
     */
    public final void queryApplicationDetail(String uuid, ResponseCallback<BuildPileDetail> callback) {
        new ChargeRequest<>("api/charging/buildPile/queryApplicationPileInfoDetail").addParam("uuid", uuid)
                .execute((HttpCallback) new PileDetailCallback(callback));
    }

    /**
     * Only the uuid is sent. The callback gets getData() typed as Object.
     */
    public final void closeApplication(String uuid, ResponseCallback<Object> callback) {
        new ChargeRequest<>("api/charging/buildPile/closeBuildPileInfo").addParam("uuid", uuid)
                .execute((HttpCallback) new CloseApplicationCallback(callback));
    }

    /**
     * Same request shape as closeApplication, a single uuid param, but sent to the user-confirm
     * endpoint.
     */
    public final void confirmUser(String uuid, ResponseCallback<Object> callback) {
        new ChargeRequest<>("api/charging/buildPile/userConfirm").addParam("uuid", uuid)
                .execute((HttpCallback) new UserConfirmCallback(callback));
    }

    /**
     * The params object is sent as the request body. Unlike the other methods, the callback
     * receives the whole BaseChargeResponse, not its data.
     */
    public final void savePileImage(SavePileInfoRequest params, ResponseCallback<Object> callback) {
        new ChargeRequest<>("api/charging/buildPile/saveApplicationPileImage").setBody(params)
                .execute((HttpCallback) new SavePileImageCallback(callback));
    }

    /**
     * The params object is sent as the body. ApplyPileCallback hands back only the
     * ApplyPileResponse data.
     */
    public final void submitApplication(ApplyBuildPileRequest params, ResponseCallback<ApplyPileResponse> callback) {
        new ChargeRequest<>("api/charging/buildPile/addApplicationPileInfo4NewVersion").setBody(params)
                .execute((HttpCallback) new ApplyPileCallback(callback));
    }

    public final void uploadImage(Context context, String path, ResponseCallback<PileInfoImageBean> callback) {
        // A null or empty path returns at once and the callback is never invoked.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Android's getExternalFilesDir can return null when shared storage is unavailable; that
        // case falls back to the internal files directory.
        File appCacheDir = context.getExternalFilesDir(null);
        if (appCacheDir == null) {
            appCacheDir = context.getFilesDir();
        }
        // With no external files directory the internal files directory is used as the parent.
        File imgDir = new File(appCacheDir != null ? appCacheDir.getAbsolutePath() : null, "img");
        if (!imgDir.exists()) {
            // mkdirs also creates any missing parent folders.
            imgDir.mkdirs();
        }
        // Decoding, compressing and uploading run off the caller's thread, so this method returns
        // before any callback fires.
        ThreadManager.getInstance().runInBackground(new ImageUploadTask(path, imgDir, callback));
    }

    /**
     * The type value is sent unchanged as a request param.
     */
    public final void queryInstallPrice(int type, ResponseCallback<List<PilePriceBean>> callback) {
        new ChargeRequest<>("api/charging/buildPile/queryInstallPilePrice").addParam("type", type)
                .execute((HttpCallback) new PriceListCallback(callback));
    }

    /**
     * Both paging values are passed through as given; no range is checked here.
     */
    public final void queryApplyRecords(int currentPage, int pageSize, ResponseCallback<ApplyBuildPileRecord> callback) {
        new ChargeRequest<>("api/charging/buildPile/queryApplicationPileInfoListByPage")
                .addParam("currentPage", currentPage).addParam("pageSize", pageSize)
                .execute((HttpCallback) new ApplyRecordCallback(callback));
    }

    private ApplyPileApi() {
    }

    // Compresses the picked image into the given folder and uploads it; the compressed file is deleted once the upload finishes.
    static final class ImageUploadTask implements Runnable {
        /**
         * Path of the image as picked by the user; it is only read and is never deleted.
         */
        final String imagePath;
        /**
         * Folder prepared by uploadImage where the compressed copy is written.
         */
        final File imagesDir;
        /**
         * Raw ResponseCallback, so results are passed on without generic type checks.
         */
        final ResponseCallback callback;

        @Override
        public final void run() {
            // A null bitmap means the path could not be decoded. That leads to failure code -2
            // before any file is created.
            Bitmap bitmap = ImageUtils.loadBitmap(imagePath);
            if (bitmap != null) {
                // The name is the current time in milliseconds, for example
                // imagesDir/123456789.jpg. Two uploads in the same millisecond would get the same
                // name.
                File imagePath = new File(imagesDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
                // The size argument is 512 * 1024 = 524288. Only a true result leads to the
                // upload; false gives failure code -3.
                boolean compress = ImageUtils.compressImageToFile(bitmap, 512L * 1024L, true, imagePath);
                if (compress) {
                    // The compressed file, not the original path, is what gets attached to the
                    // upload request.
                    new ChargeApiRequest<>("api/charging/repair/uploadRepairImage").addFile(imagePath)
                            .execute((HttpCallback) new HttpCallback<BaseChargeResponse<PileInfoImageBean>>() {
                        @Override
                        public void onSuccess(BaseChargeResponse<PileInfoImageBean> response) {
                            ResponseCallback responseCallback = callback;
                            PileInfoImageBean bean = null;
                            // A null response gives the caller a null bean instead of an
                            // exception.
                            if (response != null) {
                                bean = response.getData();
                            }
                            responseCallback.onSuccess(bean);
                            // The file is deleted only after the caller's onSuccess has run; on
                            // failure it is deleted after the caller's onFailure.
                            FileUtils.deleteFile(imagePath);
                        }

                        @Override
                        public void onFailure(int code, String error) {
                            // The int code becomes a string, so 500 arrives as "500".
                            callback.onFailure(String.valueOf(code), error);
                            FileUtils.deleteFile(imagePath);
                        }
                    });
                } else {
                    // The failure is sent through ThreadManager.post instead of being called
                    // straight from this background thread. The compressed file is not deleted on
                    // this path.
                    ThreadManager.getInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            callback.onFailure("-3", "上传图片失败，请重新上传");
                        }
                    });
                }
            } else {
                // Failure code -2 carries the same fixed message as -3, so callers can tell the
                // two cases apart only by the code.
                ThreadManager.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onFailure("-2", "上传图片失败，请重新上传");
                    }
                });
            }
        }

        /**
         * Package-private constructor, used only by uploadImage.
         */
        ImageUploadTask(String imagePath, File imagesDir, ResponseCallback callback) {
            this.imagePath = imagePath;
            this.imagesDir = imagesDir;
            this.callback = callback;
        }
    }

    /**
     * Passes the whole response on success, so callers must call getData() themselves. Errors are
     * handled like in the other adapters.
     */
    public static final class SavePileImageCallback extends HttpCallback<BaseChargeResponse<Object>> {
        final ResponseCallback callback;

        @Override
        public void onFailure(int code, String error) {
            // Error code 404, for example, reaches the caller as "404".
            callback.onFailure(String.valueOf(code), error);
        }

        @Override
        public void onSuccess(BaseChargeResponse<Object> response) {
            callback.onSuccess(response);
        }

        SavePileImageCallback(ResponseCallback callback) {
            super();
            this.callback = callback;
        }
    }

    /**
     * Unwraps the paged record result from queryApplyRecords.
     */
    public static final class ApplyRecordCallback extends HttpCallback<BaseChargeResponse<ApplyBuildPileRecord>> {
        final ResponseCallback callback;

        @Override
        public void onSuccess(BaseChargeResponse<ApplyBuildPileRecord> response) {
            ResponseCallback responseCallback = callback;
            ApplyBuildPileRecord data = null;
            // A null response leads to onSuccess(null), so callers must handle null data.
            if (response != null) {
                data = response.getData();
            }
            responseCallback.onSuccess(data);
        }

        @Override
        public void onFailure(int code, String error) {
            callback.onFailure(String.valueOf(code), error);
        }

        ApplyRecordCallback(ResponseCallback callback) {
            super();
            this.callback = callback;
        }
    }

    /**
     * Unwraps the result of submitApplication; errors are passed through as strings.
     */
    public static final class ApplyPileCallback extends HttpCallback<BaseChargeResponse<ApplyPileResponse>> {
        final ResponseCallback callback;

        @Override
        public void onSuccess(BaseChargeResponse<ApplyPileResponse> response) {
            ResponseCallback responseCallback = callback;
            ApplyPileResponse data = null;
            if (response != null) {
                data = response.getData();
            }
            responseCallback.onSuccess(data);
        }

        @Override
        public void onFailure(int code, String error) {
            callback.onFailure(String.valueOf(code), error);
        }

        ApplyPileCallback(ResponseCallback callback) {
            super();
            this.callback = callback;
        }
    }

    /**
     * Adapter for queryInstallPrice.
     */
    public static final class PriceListCallback extends HttpCallback<BaseChargeResponse<List<PilePriceBean>>> {
        final ResponseCallback callback;

        @Override
        public void onSuccess(BaseChargeResponse<List<PilePriceBean>> response) {
            ResponseCallback responseCallback = callback;
            // Raw List holds getData(); it is null when the response is null.
            List data = null;
            if (response != null) {
                data = response.getData();
            }
            responseCallback.onSuccess(data);
        }

        @Override
        public void onFailure(int code, String error) {
            callback.onFailure(String.valueOf(code), error);
        }

        PriceListCallback(ResponseCallback callback) {
            super();
            this.callback = callback;
        }
    }

    /**
     * Same as PriceListCallback, for the community list.
     */
    public static final class PropertyListCallback extends HttpCallback<BaseChargeResponse<List<CommunityBean>>> {
        final ResponseCallback callback;

        /**
         * Unwraps the list, or null when the response is null, and passes it to the caller.
         */
        @Override
        public void onSuccess(BaseChargeResponse<List<CommunityBean>> response) {
            ResponseCallback responseCallback = callback;
            List data = null;
            if (response != null) {
                data = response.getData();
            }
            responseCallback.onSuccess(data);
        }

        @Override
        public void onFailure(int code, String error) {
            callback.onFailure(String.valueOf(code), error);
        }

        PropertyListCallback(ResponseCallback callback) {
            super();
            this.callback = callback;
        }
    }

    /**
     * Adapter for queryApplicationDetail; only the data part reaches the caller.
     */
    public static final class PileDetailCallback extends HttpCallback<BaseChargeResponse<BuildPileDetail>> {
        final ResponseCallback callback;

        @Override
        public void onSuccess(BaseChargeResponse<BuildPileDetail> response) {
            ResponseCallback responseCallback = callback;
            BuildPileDetail data = null;
            if (response != null) {
                data = response.getData();
            }
            responseCallback.onSuccess(data);
        }

        @Override
        public void onFailure(int code, String error) {
            callback.onFailure(String.valueOf(code), error);
        }

        PileDetailCallback(ResponseCallback callback) {
            super();
            this.callback = callback;
        }
    }

    /**
     * Adapter for closeApplication. The data, possibly null, is handed on as a plain Object.
     */
    public static final class CloseApplicationCallback extends HttpCallback<BaseChargeResponse<Object>> {
        final ResponseCallback callback;

        @Override
        public void onSuccess(BaseChargeResponse<Object> response) {
            ResponseCallback responseCallback = callback;
            Object data = null;
            if (response != null) {
                data = response.getData();
            }
            responseCallback.onSuccess(data);
        }

        @Override
        public void onFailure(int code, String error) {
            callback.onFailure(String.valueOf(code), error);
        }

        CloseApplicationCallback(ResponseCallback callback) {
            super();
            this.callback = callback;
        }
    }

    /**
     * Adapter for confirmUser. Its handling matches CloseApplicationCallback; only the endpoint
     * that uses it differs.
     */
    public static final class UserConfirmCallback extends HttpCallback<BaseChargeResponse<Object>> {
        final ResponseCallback callback;

        @Override
        public void onSuccess(BaseChargeResponse<Object> response) {
            ResponseCallback responseCallback = callback;
            Object data = null;
            if (response != null) {
                data = response.getData();
            }
            responseCallback.onSuccess(data);
        }

        @Override
        public void onFailure(int code, String error) {
            callback.onFailure(String.valueOf(code), error);
        }

        UserConfirmCallback(ResponseCallback callback) {
            super();
            this.callback = callback;
        }
    }
}
