/*
 * Holds one download's record: key, source url, local save path, byte position reached, total
 * size, file name and a progress int. DownloadDao builds these from its table rows and writes them
 * back, and getCurrentPosition and getLocalPath expose downloadPosition and savePath under the
 * names the Downloadable side uses.
 */
package cn.alrebex.it.common.http.database.bean;

import cn.alrebex.it.common.http.Downloadable;

public class DownloadInfo implements Downloadable {
  private int key;
  private String url;
  private String savePath;
  private long downloadPosition;

  private long totalSize;

  private String fileName;
  private int process;


  public DownloadInfo() {
  }

  /**
   * Leaves downloadPosition and process at 0 and fileName null until their setters run.
   */
  public DownloadInfo(int key, String url, String savePath, long totalSize) {
    this.key = key;
    this.url = url;
    this.savePath = savePath;
    this.totalSize = totalSize;
  }


  /**
   * Returns the field set by setDownloadPosition; there is no separate current-position field.
   */
  public long getCurrentPosition() {
    return downloadPosition;
  }

  @Override
  public String getFileName() {
    return this.fileName;
  }

  public int getKey() {
    return key;
  }

  /**
   * Returns the same field as getSavePath, so setSavePath changes both.
   */
  public String getLocalPath() {
    return savePath;
  }


  @Override
  public int getProcess() {
    return this.process;
  }

  public String getSavePath() {
    return savePath;
  }


  public long getTotalSize() {
    return totalSize;
  }

  public String getUrl() {
    return url;
  }

  public void setDownloadPosition(long downloadPosition) {
    this.downloadPosition = downloadPosition;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setKey(int key) {
    this.key = key;
  }

  public void setProcess(int process) {
    this.process = process;
  }

  public void setSavePath(String savePath) {
    this.savePath = savePath;
  }

  public void setTotalSize(long totalSize) {
    this.totalSize = totalSize;
  }

  public void setUrl(String url) {
    this.url = url;
  }

}
