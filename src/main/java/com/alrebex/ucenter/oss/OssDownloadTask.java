/*
 * Downloads one object from Alibaba Cloud OSS and hands the result to an
 * OssManager.ResultCallback. The constructor builds an STS credential provider and an OSSClient
 * from the FileInfo. download() then issues an asynchronous GET and reports 0 with the
 * GetObjectResult on success, or -1 with null on failure. The callback runs on the SDK's thread,
 * not on the caller's thread.
 */
package com.alrebex.ucenter.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alrebex.ucenter.HDLog;
import com.alrebex.ucenter.util.FileInfo;
import com.alrebex.ucenter.util.OssManager;

/**
 * OSS文件下载
 */
public class OssDownloadTask {

    private Context context;
    private OSS ossClient;
    /**
     * Supplies both the client and the request target. fileKey, fileName, filePath and fileLength
     * build the federation token, mimeType goes to OSSClient's endpoint parameter, and md5 becomes
     * the bucket name.
     */
    private FileInfo ossConfig;
    private String objectKey;

    private OSSCredentialProvider credentials;
    private boolean clientInitialized = false;
    private boolean credentialsInitialized = false;


    public OssDownloadTask(Context context, FileInfo ossConfig, String objectKey) {

        // A null context or config returns before any field is set and builds no client.
        // download() then has neither ossConfig nor ossClient to work with, so callers must pass
        // both.
        if (context == null || ossConfig == null) {
            return;
        }
        this.context = context;
        this.ossConfig = ossConfig;
        this.objectKey = objectKey;
        initClient();
    }

    private void initClient() {

        if (context == null || ossConfig == null) {
            return;
        }

        String mimeType = ossConfig.mimeType;
        // Credentials must exist before the client, because OSSClient takes the provider in its
        // constructor; without them no client is built.
        initCredentials();
        if (credentials == null) {
            return;
        }
        // A first call builds a new client with fixed timeouts and retries; an existing client
        // only has its credential provider swapped.
        if (ossClient == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
            conf.setSocketTimeout(15 * 1000); // socket超时15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
            ossClient = new OSSClient(context, mimeType, credentials, conf);
        } else {
            ossClient.updateCredentialProvider(credentials);
        }
    }

    private void initCredentials() {

        if (ossConfig == null) {
            return;
        }
        // Only the token's temporary access key, secret key and security token reach the provider;
        // the token object itself is not kept.
        OSSFederationToken endpointConfig = new OSSFederationToken(ossConfig.fileKey, ossConfig.fileName, ossConfig.filePath, ossConfig.fileLength);
        credentials = new OSSStsTokenCredentialProvider(endpointConfig.getTempAK(), endpointConfig.getTempSK(), endpointConfig.getSecurityToken());
    }

    public void download(final OssManager.ResultCallback callback) {

        HDLog.logDebug("OssDownloadTask", ossConfig.md5 + "/" + objectKey);
        // The GetObjectRequest constructor takes the bucket first, so ossConfig.md5 is the bucket
        // and objectKey the object inside it.
        GetObjectRequest request = new GetObjectRequest(ossConfig.md5, objectKey);

        // The call returns at once; exactly one of the two callbacks below reports the outcome
        // later.
        ossClient.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

            @Override
            public void onFailure(GetObjectRequest request, ClientException clientException,
                    ServiceException serviceException) {
                // Failure is reported before any logging, so the caller gets -1 even when both
                // exceptions are null.
                callback.onResult(-1, null);
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    HDLog.logError("ErrorCode", serviceException.getErrorCode());
                    HDLog.logError("RequestId", serviceException.getRequestId());
                    HDLog.logError("HostId", serviceException.getHostId());
                    HDLog.logError("RawMessage", serviceException.getRawMessage());
                }
            }

            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {

                HDLog.logDebug("OssDownloadTask", "DownloadSuccess");
                HDLog.logDebug("OssDownloadTask", "contentLength = " + result.getContentLength());
                HDLog.logDebug("OssDownloadTask", "objectContent = " + result.getObjectContent());
                // The caller receives the whole result and is left to read its object content
                // stream.
                callback.onResult(0, result);
            }
        });

    }
}
