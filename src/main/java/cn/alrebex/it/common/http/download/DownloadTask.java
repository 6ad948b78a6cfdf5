/*
 * Downloads one file over HTTP into its save path, resuming from the bytes already on disk when
 * the database holds a record for the same key. start() first runs prepareDownloadInfo, which
 * reconciles that record with the file and with the server's current length. DownloadSubscriber
 * then streams the response into the file and emits the same DownloadInfo after each chunk to a
 * DownloadObserver on the main thread. The constructor must get a non-null context and an info
 * with a non-empty URL, since only then are the client and observer built.
 */
package cn.alrebex.it.common.http.download;

import android.content.Context;
import android.text.TextUtils;

import cn.alrebex.it.common.http.DownloadListener;
import cn.alrebex.it.common.http.HttpConfig;
import cn.alrebex.it.common.http.database.bean.DownloadInfo;
import cn.alrebex.it.common.http.database.dao.DownloadDao;
import cn.alrebex.it.common.http.util.IoUtils;
import cn.alrebex.it.common.http.util.SslUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask implements Downloadable {

    private DownloadInfo downloadInfo;
    private DownloadObserver observer;
    private File saveFile;
    private OkHttpClient client;
    /**
     * Checked before every read in the copy loop; setting either one stops the transfer after the
     * current chunk.
     */
    private boolean paused = false;
    private boolean cancelled = false;

    public DownloadTask(Context context, DownloadInfo downloadInfo, DownloadListener downloadListener) {
        if (context != null && downloadInfo != null) {
            this.downloadInfo = downloadInfo;
            initClient(downloadListener);
        }
    }


    /**
     * A zero length, a failed status, an unknown length (OkHttp reports -1) or an IOException all
     * give -1, which callers treat as a failed lookup.
     */
    private long fetchContentLength(String url) {
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = client.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long length = response.body() != null ? response.body().contentLength() : 0;
                response.close();
                return length != 0 ? length : -1;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Prefers the database record, with the caller's file name, and corrects its offset from disk
     * and server; with no record it deletes any file at the save path and returns info as given.
     * Example: stored total 1000, file 300 bytes, server now says 1200: the position becomes 300,
     * then 0, the total becomes 1200 and the file is deleted.
     */
    private DownloadInfo prepareDownloadInfo(DownloadInfo info) {
        int key = info.getKey();
        String url = info.getUrl();
        DownloadInfo downloadInfoDao = DownloadDao.queryInfo(key);
        // 说明数据库存在下载记录
        if (downloadInfoDao != null) {
            downloadInfoDao.setFileName(info.getFileName());
            saveFile = new File(downloadInfoDao.getSavePath());
            long totalSize = downloadInfoDao.getTotalSize();
            if (saveFile.exists()) {
                downloadInfoDao.setDownloadPosition(saveFile.length());
            }

            if (downloadInfoDao.getCurrentPosition() != 0) {
                long length = fetchContentLength(url);
                // A failed lookup (-1) also differs from the stored total, so it resets too, and
                // the subscriber then fails on the -1 total.
                if (length != totalSize) {
                    // 文件删除重新下载
                    downloadInfoDao.setDownloadPosition(0);
                    downloadInfoDao.setTotalSize(length);
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                }
            }
            info = downloadInfoDao;
        } else {
            deleteLocalFile(info);
        }
        return info;
    }


    private void initClient(DownloadListener listener) {
        if (TextUtils.isEmpty(downloadInfo.getUrl())) return;

        observer = new DownloadObserver(downloadInfo.getKey());
        observer.setListener(listener);

        // The connect timeout is fixed at 10 seconds; the other timings come from HttpConfig in
        // seconds, and all TLS checks are delegated through SslUtils.
        HttpConfig config = HttpConfig.getInstance(true);
        client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS)
                .pingInterval(config.getPingInterval(), TimeUnit.SECONDS)
                .sslSocketFactory(SslUtils.createSslSocketFactory(), SslUtils.createTrustManager())
                .hostnameVerifier(new SslUtils.SystemHostnameVerifier())
                .connectionSpecs(SslUtils.getConnectionSpecs())
                .build();
    }


    private void deleteLocalFile(DownloadInfo info) {
        String localPath = info.getSavePath();
        saveFile = new File(localPath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
    }


    /**
     * subscribeOn puts both preparation and transfer on an io thread; observeOn moves every
     * emission, error and completion to the main thread.
     */
    public void start() {
        Observable.just(downloadInfo).flatMap(new Function<DownloadInfo, Observable<DownloadInfo>>() {
            @Override
            public Observable<DownloadInfo> apply(DownloadInfo info) throws Exception {
                return Observable.just(prepareDownloadInfo(info));
            }
        }).flatMap(new Function<DownloadInfo, Observable<DownloadInfo>>() {
            @Override
            public Observable<DownloadInfo> apply(DownloadInfo info) throws Exception {
                return Observable.create(new DownloadSubscriber(info));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    private class DownloadSubscriber implements ObservableOnSubscribe<DownloadInfo> {

        private final DownloadInfo info;

        DownloadSubscriber(final DownloadInfo info) {
            this.info = info;
        }

        @Override
        public void subscribe(ObservableEmitter<DownloadInfo> emitter) throws Exception {
            String downloadUrl = info.getUrl();
            long downloadPosition = info.getCurrentPosition();
            long totalSize = info.getTotalSize();
            String savePath = info.getSavePath();

            File saveFile = new File(savePath);
            if (!saveFile.exists()) {
                saveFile.getParentFile().mkdirs();
            }
            if (!saveFile.exists()) {
                saveFile.createNewFile();
            }

            // -1 marks a failed length lookup and is reported as a timeout before any request is
            // sent.
            if (totalSize == -1) {
                emitter.onError(new SocketTimeoutException());
                return;
            }

            Request.Builder ra = new Request.Builder().url(downloadUrl);
            // A total of 0 means unknown, so no range is sent and the size comes from the full
            // response. For position 300 and total 1000 the header reads bytes=300-999 (the last byte's index); a URL
            // containing "oss" gets bytes=300-.
            if (totalSize != 0) {
                // OSS URLs get an open-ended range
                if (downloadUrl.contains("oss")) {
                    ra.header("RANGE", "bytes=" + downloadPosition + "-");
                } else {
                    ra.header("RANGE", "bytes=" + downloadPosition + "-" + (totalSize - 1));
                }
            }

            Request request = ra.build();
            Response response = client.newCall(request).execute();

            // With no range sent, the whole body's length becomes the total; a missing or
            // non-positive length ends in an error.
            if (totalSize == 0) {
                totalSize = response.body() != null ? response.body().contentLength() : 0;
                if (totalSize <= 0) {
                    response.close();
                    emitter.onError(new SocketTimeoutException());
                    return;
                }
            }

            // Only a fresh download (offset 0) saves the record, so later resumes compare against
            // the total stored here.
            if (downloadPosition == 0) {
                info.setTotalSize(totalSize);
                DownloadDao.save(info);
            }

            emitter.onNext(info);

            // The file is already fully downloaded
            if (downloadPosition >= info.getTotalSize()) {
                // Example: position 1000 of total 1000 sends nothing more; info is emitted again
                // and the stream completes.
                response.close();
                emitter.onNext(info);
                emitter.onComplete();
                return;
            }

            InputStream is = null;
            RandomAccessFile raf = null;
            try {
                // Mode rwd writes each chunk synchronously to storage, so the file length read on
                // the next run matches the bytes already reported; the seek keeps the earlier
                // bytes.
                raf = new RandomAccessFile(saveFile, "rwd");
                raf.seek(downloadPosition);

                if (response.body() != null) {
                    is = response.body().byteStream();
                }
                byte[] bueffr = new byte[16 * 1024]; // 16kb
                long len;
                // Each read of up to 16 KB advances the position by the count actually read; a
                // null body skips the loop, so no bytes are written.
                while (!cancelled && !paused && is != null && (len = is.read(bueffr)) != -1) {
                    raf.write(bueffr, 0, (int) len);
                    downloadPosition += len; // Update the download progress
                    info.setDownloadPosition(downloadPosition);
                    emitter.onNext(info);
                }
            } catch (Exception e) {
                emitter.onError(e);
                return;
            } finally {
                IoUtils.closeQuietly(is, raf);
            }
            // Cancel resets the position to 0 and emits without completing; pause ends the stream
            // with an error whose message is pause.
            if (cancelled) {
                info.setDownloadPosition(0);
                emitter.onNext(info);
            } else {
                if (paused) {
                    emitter.onError(new Throwable("pause"));
                } else {
                    emitter.onComplete();
                }
            }
        }
    }
}
