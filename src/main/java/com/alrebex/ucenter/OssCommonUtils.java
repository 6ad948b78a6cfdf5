/*
 * Uploads a local file to the object store. uploadImage builds the object key, fetches STS
 * credentials from HDUCenter.ossUrl through HttpUtil, reads them with parseStsConfig and hands
 * key, file and credentials to OssManager. buildObjectKey and uploadImage share uniqueName for the
 * time-based last part of the key. A failure before the upload is handed over reaches the callback
 * as -1 with the key.
 */
package com.alrebex.ucenter;

import android.content.Context;
import android.text.TextUtils;

import com.alrebex.ucenter.interfaces.callback.OssCallback;
import com.alrebex.ucenter.util.FileInfo;
import com.alrebex.ucenter.util.FileUtils;
import com.alrebex.ucenter.util.OssManager;

import org.json.JSONObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Object keys and uploads to the object store with STS credentials fetched from the user centre.
 */
class OssCommonUtils {

    /**
     * prefix/unionId/&lt;time&gt;.&lt;extension of path&gt;, e.g. UserCenter/head/u1/1612345678901.jpg
     */
    static String buildObjectKey(String prefix, String unionId, String path) {
        return prefix + "/" + unionId + "/" + uniqueName(path);
    }

    /**
     * The name is the current time in milliseconds, so two files named in the same millisecond
     * with the same extension get the same name; a path without an extension gets no dot.
     */
    private static String uniqueName(String path) {
        String extension = FileUtils.getFileExtension(path);
        return System.currentTimeMillis() + (TextUtils.isEmpty(extension) ? "" : "." + extension);
    }

    /**
     * Reads the STS answer {"result": {AccessKeyId, AccessKeySecret, SecurityToken, Expiration,
     * bucket, endpoint}} into the FileInfo fields the OSS tasks read.
     */
    static FileInfo parseStsConfig(String response) throws Exception {
        JSONObject baseObject = new JSONObject(response);
        // result is fetched as text and parsed again as an object of its own.
        JSONObject jsonObject = new JSONObject(baseObject.getString("result"));
        FileInfo fi = new FileInfo();
        // The FileInfo fields carry the credentials here, not file data: fileKey the key id,
        // fileName the secret, filePath the token, fileLength the expiry (which must be a number),
        // md5 the bucket and mimeType the endpoint.
        fi.fileKey = jsonObject.getString("AccessKeyId");
        fi.fileName = jsonObject.getString("AccessKeySecret");
        fi.filePath = jsonObject.getString("SecurityToken");
        fi.fileLength = jsonObject.getLong("Expiration");
        fi.md5 = jsonObject.getString("bucket");
        fi.mimeType = jsonObject.getString("endpoint");
        return fi;
    }

    /**
     * Uploads filePath under objectName itself (isConstantFileName) or under
     * objectName/&lt;time&gt;.&lt;extension&gt;. The callback gets 0 and the key, or -1.
     */
    static void uploadImage(final Context context, final String filePath, final String objectName,
                            final Boolean isConstantFileName, final OssCallback callback) {
        // A null isConstantFileName counts as false, so the time-based name is added.
        final String objectKey = Boolean.TRUE.equals(isConstantFileName)
                ? objectName : objectName + "/" + uniqueName(filePath);
        // Credentials are fetched anew for every upload; the answer and any error arrive on the
        // main thread.
        HttpUtil.fetchString(HDUCenter.ossUrl).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String s) {
                try {
                    FileInfo fi = parseStsConfig(s);
                    OssManager.getInstance(context.getApplicationContext())
                            .uploadFileWithCallback(objectKey, filePath, fi, callback);
                } catch (Exception e) {
                    HDLog.logErrorWithThrowable("OssCommonUtils", "uploadImage", e);
                    // A bad STS answer, or a failure while handing over the upload, is reported
                    // the same way as a failed fetch.
                    callback.onOssResult(-1, objectKey, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                HDLog.logErrorWithThrowable("OssCommonUtils", "uploadImage", e);
                callback.onOssResult(-1, objectKey, null);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
