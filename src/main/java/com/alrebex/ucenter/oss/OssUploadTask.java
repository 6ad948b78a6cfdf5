package com.alrebex.ucenter.oss;

import android.content.Context;

import com.alibaba.sdk.android.a.b.a.e;
import com.alibaba.sdk.android.a.d.f;
import com.alibaba.sdk.android.a.d_2;
import com.alibaba.sdk.android.a.e.o;
import com.alibaba.sdk.android.a.e.p;
import com.alibaba.sdk.android.a.f_2;
import com.alrebex.ucenter.HDLog;
import com.alrebex.ucenter.interfaces.callback.OssCallback;
import com.alrebex.ucenter.util2.FileInfo;

/**
 * OSS文件上传
 */
public class OssUploadTask {

    private static String TAG = "OssUploadTask";

    private Context context;
    private d_2 ossClient;
    private f uploadTask;
    private String objectKey;
    private String filePath;
    private FileInfo ossConfig;

    /**
     * ossConfig must be non-null here, because initClient reads its fields straight away.
     */
    public OssUploadTask(Context context, String objectKey, String filePath, FileInfo ossConfig) {
        this.context = context;
        this.objectKey = objectKey;
        this.filePath = filePath;
        this.ossConfig = ossConfig;
        initClient();
    }

    private void initClient() {

        HDLog.logInfo(TAG, "OssUploadTask : init");

        // These limits match the ones in OssDownloadTask.
        com.alibaba.sdk.android.a.a_2 conf = new com.alibaba.sdk.android.a.a_2();
        conf.c(15 * 1000); // 连接超时15秒
        conf.b(15 * 1000); // socket超时15秒
        conf.a(5); // 最大并发请求数5个
        conf.d(2); // 失败后最大重试次数2次

        // Unlike OssDownloadTask, each construction builds a new client and has no path for
        // reusing one.
        e endpointConfig = new e(ossConfig.fileKey, ossConfig.fileName, ossConfig.filePath, ossConfig.fileLength);
        com.alibaba.sdk.android.a.b.a.g credentialProvider = new com.alibaba.sdk.android.a.b.a.g(endpointConfig.a(), endpointConfig.b(), endpointConfig.c());
        ossClient = new d_2(context, ossConfig.mimeType, credentialProvider, conf);
    }

    public void upload(final OssCallback callback) {

        if (ossConfig == null) {
            HDLog.logInfo(TAG, "OssConfigInfo is null");
            return;
        }

        // The request is built from ossConfig.md5, objectKey and the local filePath.
        o request = new o(ossConfig.md5, objectKey, filePath);
        // Progress is only logged; the caller hears nothing until the upload completes.
        request.a(new com.alibaba.sdk.android.a.a.b_2<o>() {
            @Override
            public void a(o request, long currentSize,
                    long totalSize) {
                HDLog.logInfo(TAG, "ossUploadFile onProgress request: " + objectKey
                        + " currentSize: " + currentSize
                        + " totalSize: " + totalSize);
            }
        });
        uploadTask = ossClient.a(request, new com.alibaba.sdk.android.a.a.a_2<o, p>() {

            @Override
            public void a(o request, com.alibaba.sdk.android.a.b_2 clientException,
                    f_2 serviceException) {

                HDLog.logError(TAG, "OssUploadTask: ossUploadFile onFailure request: "+objectKey);
                // Failure reports -1 with a value taken from the request, before anything is
                // logged. A service failure is logged only when there is no client exception.
                callback.onOssResult(-1, request.b(), null);

                if (clientException != null) {
                    HDLog.logError(TAG,  "OssUploadTask: ossUploadFile onFailure");

                } else if (serviceException != null) {
                    String errorCode = serviceException.b();
                    String errorMessage = serviceException.e();
                    HDLog.logError(TAG, "OssUploadTask: ossUploadFile onFailure ErrorCode: "+errorCode
                            + " RequestId: " + serviceException.c()
                            + " HostId: " + serviceException.d()
                            + " RawMessage: " + errorMessage);
                }
            }

            @Override
            public void a(o request, p result) {
                HDLog.logInfo(TAG, "1_OssUploadTask: ossUploadFile onSuccess request: "+objectKey);
                HDLog.logInfo(TAG, "2_OssUploadTask: ossUploadFile onSuccess request: "+request.b());
                // Success reports 0 with this task's own objectKey, not a value read back from the
                // result.
                callback.onOssResult(0, objectKey, null);
            }
        });

    }

}
