package cn.alrebex.it.common.http;

/**
 * 下载回调。onComplete 的 code 为 200 表示下载完成，其它值为失败。
 */
public interface DownloadListener {

    void onStart();

    void onProgress(Downloadable downloadable);

    void onComplete(int code, String message);
}
