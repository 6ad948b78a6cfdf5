/*
 * Lazily created singleton that starts OSS transfer tasks. uploadFile builds an OssDownloadTask
 * that reports through ResultCallback, and uploadFileWithCallback builds an OssUploadTask that
 * reports through OssCallback. Both return without calling the callback when their input checks
 * fail.
 */
package com.alrebex.ucenter.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alrebex.ucenter.interfaces.callback.OssCallback;
import com.alrebex.ucenter.oss.OssDownloadTask;
import com.alrebex.ucenter.oss.OssUploadTask;

public class OssManager {
    private static volatile OssManager instance;
    /**
     * Set only by the call that creates the instance; the Context argument of later getInstance
     * calls is ignored.
     */
    private static Context context;

    public static OssManager getInstance(Context mContext) {
        // Double-checked locking; the volatile field makes the built instance visible to threads
        // that skip the lock.
        if (instance == null) {
            synchronized (OssManager.class) {
                if (instance == null) {
                    context = mContext;
                    instance = new OssManager();
                }
            }
        }
        return instance;
    }


    public interface ResultCallback {
        void onResult(int errorCode, GetObjectResult fileInfo);
    }

    public void uploadFile(String filePath, FileInfo fileKey, ResultCallback callback) {
        if (TextUtils.isEmpty(filePath) || fileKey == null) {
            return;
        }
        OssDownloadTask downloadTask = new OssDownloadTask(context, fileKey, filePath);
        downloadTask.download(callback);
    }

    public void uploadFileWithCallback(String filePath, String bucket, FileInfo fileKey, OssCallback
            callback) {
        // fileKey is not checked here and may reach the task as null.
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(bucket)) {
            return;
        }
        OssUploadTask uploadTask = new OssUploadTask(context, filePath, bucket, fileKey);

        uploadTask.upload(callback);

    }
}
