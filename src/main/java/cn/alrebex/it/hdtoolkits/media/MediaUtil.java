/*
 * Asks the system media scanner to index one file path, using the Context in ContextHolder; does
 * nothing while the path or that Context is null.
 */
package cn.alrebex.it.hdtoolkits.media;

import android.media.MediaScannerConnection;

import cn.alrebex.it.hdtoolkits.app.ContextHolder;

/**
 * 媒体库
 */
public final class MediaUtil {

    private MediaUtil() {
    }

    /**
     * 通知媒体库扫描文件，使其出现在相册中
     */
    public static void scanFile(String path) {
        if (path == null || ContextHolder.getContext() == null) {
            return;
        }
        MediaScannerConnection.scanFile(ContextHolder.getContext(), new String[]{path}, null, null);
    }
}
