package cn.alrebex.it.common.http.database.dao;

import cn.alrebex.it.common.http.database.bean.DownloadInfo;

public class DownloadDao {


    /**
     * Always returns -1, whatever info is passed.
     */
    public static long queryPosition(DownloadInfo downloadInfo) {
        return -1L;
    }

    /**
     * Always returns null for every key.
     */
    public static DownloadInfo queryInfo(int key) {
        return null;
    }
}
