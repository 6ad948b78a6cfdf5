/*
 * Observer for one download stream. It reports to the listener and, when the stream ends with an
 * error or completes, removes its key from DownloadManager so the same url and path can be started
 * again.
 */
package cn.alrebex.it.common.http.download;

import cn.alrebex.it.common.http.DownloadListener;
import cn.alrebex.it.common.http.HttpErrorUtils;
import cn.alrebex.it.common.http.database.bean.DownloadInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Passes one download's progress to its listener: onStart when subscribed, onProgress with the
 * percentage for each update, onComplete(200) when the file is complete, or the error's code.
 */
class DownloadObserver implements Observer<DownloadInfo> {

    static final int CODE_SUCCESS = 200;

    private final int key;
    private DownloadListener listener;

    DownloadObserver(int key) {
        this.key = key;
    }

    /**
     * Must be set before subscription or onStart is missed. With a null listener every event is
     * dropped, though the key is still removed.
     */
    void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onNext(DownloadInfo info) {
        long total = info.getTotalSize();
        // The percentage is computed in long arithmetic before narrowing. For example, 512 of 2048
        // bytes gives 25, and an unknown or zero total gives 0.
        info.setProcess(total > 0 ? (int) (info.getCurrentPosition() * 100 / total) : 0);
        if (listener != null) {
            listener.onProgress(info);
        }
    }

    @Override
    public void onError(Throwable e) {
        DownloadManager.getInstance().remove(key);
        if (listener != null) {
            HttpErrorUtils.ErrorInfo info = HttpErrorUtils.toErrorInfo(e);
            // The code comes from toErrorInfo, so a plain exception gives 1006. An error whose
            // message is "pause" keeps that text in place of the mapped message.
            listener.onComplete(info.code, "pause".equals(e.getMessage()) ? e.getMessage() : info.message);
        }
    }

    @Override
    public void onComplete() {
        DownloadManager.getInstance().remove(key);
        if (listener != null) {
            listener.onComplete(CODE_SUCCESS, "下载完成");
        }
    }
}
