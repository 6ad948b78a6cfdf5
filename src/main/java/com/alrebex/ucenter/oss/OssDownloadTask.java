package com.alrebex.ucenter.oss;

import android.content.Context;

import com.alibaba.sdk.android.a.b.a.e;
import com.alibaba.sdk.android.a.b_2;
import com.alibaba.sdk.android.a.c_2;
import com.alibaba.sdk.android.a.d_2;
import com.alibaba.sdk.android.a.e.g;
import com.alibaba.sdk.android.a.e.h;
import com.alibaba.sdk.android.a.f_2;
import com.alrebex.ucenter.HDLog;
import com.alrebex.ucenter.util2.FileInfo;
import com.alrebex.ucenter.util2.OssManager;

/**
 * OSS文件下载
 */
public class OssDownloadTask {

    /**
     * Callers must pass a non-null context and ossConfig; with either null the constructor leaves
     * every field unset and no client is built.
     */
    private Context context;
    private c_2 ossClient;
    private FileInfo ossConfig;
    private String objectKey;

    private com.alibaba.sdk.android.a.b.a.b_2 credentials;
    private boolean clientInitialized = false;
    private boolean credentialsInitialized = false;


    public OssDownloadTask(Context context, FileInfo ossConfig, String objectKey) {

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
        // Credentials are rebuilt from ossConfig on every call, and no client is created when none
        // result.
        initCredentials();
        if (credentials == null) {
            return;
        }
        // A later call keeps the existing client and only swaps in the new credentials, so the
        // settings below apply only when the client is first built.
        if (ossClient == null) {
            com.alibaba.sdk.android.a.a_2 conf = new com.alibaba.sdk.android.a.a_2();
            conf.c(15 * 1000); // 连接超时15秒
            conf.b(15 * 1000); // socket超时15秒
            conf.a(5); // 最大并发请求数5个
            conf.d(2); // 失败后最大重试次数2次
            ossClient = new d_2(context, mimeType, credentials, conf);
        } else {
            ossClient.a(credentials);
        }
    }

    private void initCredentials() {

        if (ossConfig == null) {
            return;
        }
        e endpointConfig = new e(ossConfig.fileKey, ossConfig.fileName, ossConfig.filePath, ossConfig.fileLength);
        credentials = new com.alibaba.sdk.android.a.b.a.g(endpointConfig.a(), endpointConfig.b(), endpointConfig.c());
    }

    public void download(final OssManager.ResultCallback callback) {

        HDLog.logDebug("OssDownloadTask", ossConfig.md5 + "/" + objectKey);
        // The request pairs ossConfig.md5 with objectKey, the same values logged just above.
        g request = new g(ossConfig.md5, objectKey);

        ossClient.a(request, new com.alibaba.sdk.android.a.a.a_2<g, h>() {

            @Override
            public void a(g request, b_2 clientException,
                    f_2 serviceException) {
                // The caller gets -1 and no result before any details are logged, for client and
                // service failures alike.
                callback.onResult(-1, null);
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    HDLog.logError("ErrorCode", serviceException.b());
                    HDLog.logError("RequestId", serviceException.c());
                    HDLog.logError("HostId", serviceException.d());
                    HDLog.logError("RawMessage", serviceException.e());
                }
            }

            @Override
            public void a(g request, h result) {

                HDLog.logDebug("OssDownloadTask", "DownloadSuccess");
                HDLog.logDebug("OssDownloadTask", "contentLength = " + result.b());
                HDLog.logDebug("OssDownloadTask", "objectContent = " + result.a());
                // Success passes the result object itself to the caller with code 0, after the
                // logs above have read from it.
                callback.onResult(0, result);
            }
        });

    }
}
