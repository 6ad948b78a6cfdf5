/*
 * Uploads a file in two steps. upload queries the STS service at stsPath for temporary credentials
 * and a bucket, and putObject then starts an asynchronous put of filePath under objectKey. The
 * running task is kept in tasks under taskKey until it finishes or cancelTask removes it. Put
 * results are posted to the main thread through onMain. Only onSuccess and onFailure of the
 * caller's callback are ever called here.
 */
package cn.alrebex.it.common.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.alrebex.it.common.http.HttpCallback;
import cn.alrebex.it.common.http.HttpErrorUtils;
import cn.alrebex.it.common.oss.bean.StsConfigResponse;
import cn.alrebex.it.common.oss.bean.StsConfigResult;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 上传文件到对象存储：先向 STS 服务取临时凭证，再用凭证把文件放到 objectKey 下。进行中的上传
 * 按 taskKey 登记，可用 cancelTask 取消。上传的结果在主线程回调。
 */
public class OssManager {

    private static volatile OssManager instance;

    /**
     * Keyed by taskKey. A second upload with the same key replaces the entry, so cancelTask then
     * reaches only the later task.
     */
    private final Map<String, OSSAsyncTask<PutObjectResult>> tasks = new ConcurrentHashMap<>();

    private OssManager() {
    }

    public static OssManager getInstance() {
        if (instance == null) {
            synchronized (OssManager.class) {
                if (instance == null) {
                    instance = new OssManager();
                }
            }
        }
        return instance;
    }

    /**
     * 回调 onSuccess 收到上传后的 objectKey；取凭证或上传失败时回调 onFailure。
     */
    public void upload(final Context context, final String taskKey, String stsPath, final String objectKey,
                       final String filePath, final HttpCallback<String> callback) {
        new StsConfigResponse.AsyncQuery(stsPath).enqueue(new HttpCallback<StsConfigResponse>() {
            @Override
            public void onSuccess(StsConfigResponse response) {
                // A null response or a missing result fails with 1000 before any OSS client is
                // created.
                StsConfigResult sts = response != null ? response.result : null;
                if (sts == null) {
                    callback.onFailure(HttpErrorUtils.ERROR_EMPTY, HttpErrorUtils.getErrorMessage(HttpErrorUtils.ERROR_EMPTY));
                    return;
                }
                putObject(context, taskKey, sts, objectKey, filePath, callback);
            }

            @Override
            public void onFailure(int code, String message) {
                // STS failures are passed on unchanged, on the thread where the query delivers
                // them.
                callback.onFailure(code, message);
            }
        });
    }

    private void putObject(Context context, final String taskKey, StsConfigResult sts, final String objectKey,
                           String filePath, final HttpCallback<String> callback) {
        // Timeouts are in milliseconds, 15 seconds each, and the SDK retries a failed request up
        // to twice.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxErrorRetry(2);
        // A new client is built for each upload from the temporary credentials; the endpoint and
        // bucket also come from the STS result.
        OSSClient client = new OSSClient(context, sts.endpoint,
                new OSSStsTokenCredentialProvider(sts.AccessKeyId, sts.AccessKeySecret, sts.SecurityToken), conf);
        PutObjectRequest request = new PutObjectRequest(sts.bucket, objectKey, filePath);
        // Set by either completion callback. The check after registration uses it to catch a put
        // that finished before tasks.put ran.
        final AtomicBoolean finished = new AtomicBoolean(false);
        OSSAsyncTask<PutObjectResult> task = client.asyncPutObject(request,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putRequest, PutObjectResult result) {
                        finished.set(true);
                        tasks.remove(taskKey);
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(objectKey);
                            }
                        });
                    }

                    @Override
                    public void onFailure(PutObjectRequest putRequest, ClientException clientException,
                                          ServiceException serviceException) {
                        finished.set(true);
                        tasks.remove(taskKey);
                        final int code;
                        final String message;
                        // A service error reports its HTTP status and raw message. Otherwise the
                        // client exception's cause is classified when present, so a wrapped
                        // SocketTimeoutException gives 1003. With both exceptions null, the result
                        // is 1006.
                        if (serviceException != null) {
                            code = serviceException.getStatusCode();
                            message = serviceException.getRawMessage();
                        } else {
                            HttpErrorUtils.ErrorInfo info = HttpErrorUtils.toErrorInfo(
                                    clientException != null && clientException.getCause() != null
                                            ? clientException.getCause() : clientException);
                            code = info.code;
                            message = info.message;
                        }
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(code, message);
                            }
                        });
                    }
                });
        tasks.put(taskKey, task);
        // If a completion callback ran before the put above, its remove found nothing. This second
        // remove keeps a finished task from staying registered. If the callback runs after this
        // check, it removes the entry itself.
        if (finished.get()) {
            tasks.remove(taskKey);
        }
    }

    private static void onMain(Runnable runnable) {
        // Always posts, even when already on the main thread, so the result arrives on a later
        // pass of the main loop.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void cancelTask(String taskKey) {
        if (taskKey == null) {
            return;
        }
        // Removed before cancel, so the key is free again; a null, unknown or finished key does
        // nothing.
        OSSAsyncTask<PutObjectResult> task = tasks.remove(taskKey);
        if (task != null) {
            task.cancel();
        }
    }
}
