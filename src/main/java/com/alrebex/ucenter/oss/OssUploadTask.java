/*
 * Uploads one local file to Alibaba Cloud OSS under a given object key. The constructor builds an
 * OSSClient from STS credentials taken from the FileInfo. upload() sends an asynchronous PUT, logs
 * progress, and reports 0 or -1 with the object key through an OssCallback. The SDK's async task
 * handle is kept in uploadTask.
 */
package com.alrebex.ucenter.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alrebex.ucenter.HDLog;
import com.alrebex.ucenter.interfaces.callback.OssCallback;
import com.alrebex.ucenter.util.FileInfo;

/**
 * OSS文件上传
 */
public class OssUploadTask {

    private static String TAG = "OssUploadTask";

    private Context context;
    private OSSClient ossClient;
    private OSSAsyncTask uploadTask;
    private String objectKey;
    private String filePath;
    private FileInfo ossConfig;

    /**
     * initClient runs here and reads ossConfig's fields, so ossConfig has to be non-null already
     * at construction.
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

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次

        // The token is built from the config's fileKey, fileName, filePath and fileLength. Only
        // its temporary keys and security token go into the provider.
        OSSFederationToken endpointConfig = new OSSFederationToken(ossConfig.fileKey, ossConfig.fileName, ossConfig.filePath, ossConfig.fileLength);
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(endpointConfig.getTempAK(), endpointConfig.getTempSK(), endpointConfig.getSecurityToken());
        // ossConfig.mimeType fills OSSClient's endpoint parameter; the client uses the fixed
        // 15-second timeouts, 5 concurrent requests and 2 retries.
        ossClient = new OSSClient(context, ossConfig.mimeType, credentialProvider, conf);
    }

    public void upload(final OssCallback callback) {

        // This guard returns without calling the callback, so the caller gets no result at all in
        // this case.
        if (ossConfig == null) {
            HDLog.logInfo(TAG, "OssConfigInfo is null");
            return;
        }

        // ossConfig.md5 is the bucket argument; the file at filePath is stored under objectKey.
        PutObjectRequest request = new PutObjectRequest(ossConfig.md5, objectKey, filePath);
        // Progress is only logged and is not passed on to the caller. Each callback carries the
        // bytes sent so far and the total size.
        request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                    long totalSize) {
                HDLog.logInfo(TAG, "ossUploadFile onProgress request: " + objectKey
                        + " currentSize: " + currentSize
                        + " totalSize: " + totalSize);
            }
        });
        uploadTask = ossClient.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                    ServiceException serviceException) {

                HDLog.logError(TAG, "OssUploadTask: ossUploadFile onFailure request: "+objectKey);
                // The result is sent first, keyed by the request's object key, and only then
                // logged. A client exception is logged in preference to a service exception when
                // both are present.
                callback.onOssResult(-1, request.getObjectKey(), null);

                if (clientException != null) {
                    HDLog.logError(TAG,  "OssUploadTask: ossUploadFile onFailure");

                } else if (serviceException != null) {
                    String errorCode = serviceException.getErrorCode();
                    String errorMessage = serviceException.getRawMessage();
                    HDLog.logError(TAG, "OssUploadTask: ossUploadFile onFailure ErrorCode: "+errorCode
                            + " RequestId: " + serviceException.getRequestId()
                            + " HostId: " + serviceException.getHostId()
                            + " RawMessage: " + errorMessage);
                }
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                HDLog.logInfo(TAG, "1_OssUploadTask: ossUploadFile onSuccess request: "+objectKey);
                HDLog.logInfo(TAG, "2_OssUploadTask: ossUploadFile onSuccess request: "+request.getObjectKey());
                // Success reports the objectKey field with a null third argument, so no
                // PutObjectResult data reaches the caller.
                callback.onOssResult(0, objectKey, null);
            }
        });

    }

}
