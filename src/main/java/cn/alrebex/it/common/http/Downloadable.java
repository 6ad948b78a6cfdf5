/*
 * Read-only view of one download's file name and progress.
 */
package cn.alrebex.it.common.http;

/**
 * 下载中的文件：文件名和进度（0-100）。
 */
public interface Downloadable {

    String getFileName();

    int getProcess();
}
