package cn.alrebex.it.common.http.download;

import cn.alrebex.it.common.http.DownloadListener;
import cn.alrebex.it.common.http.database.bean.DownloadInfo;
import cn.alrebex.it.hdtoolkits.app.ContextHolder;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts resumable downloads: one DownloadTask per url and target file, which resumes from what
 * an earlier run left on disk. A second call for a file that is still downloading is ignored.
 */
public class DownloadManager {

    private static volatile DownloadManager instance;

    private final Map<Integer, DownloadTask> running = new ConcurrentHashMap<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Downloads url into dir/fileName; the listener hears onStart, onProgress and
     * onComplete(200, ...) or onComplete(errorCode, message).
     */
    public void download(String url, String fileName, String dir, DownloadListener listener) {
        String savePath = new File(dir, fileName).getAbsolutePath();
        int key = (url + "|" + savePath).hashCode();
        DownloadInfo info = new DownloadInfo(key, url, savePath, 0);
        info.setFileName(fileName);
        DownloadTask task = new DownloadTask(ContextHolder.getContext(), info, listener);
        if (running.putIfAbsent(key, task) != null) {
            return;
        }
        task.start();
    }

    void remove(int key) {
        running.remove(key);
    }
}
