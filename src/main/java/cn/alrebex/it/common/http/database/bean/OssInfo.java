/*
 * Holds one object-storage download: the same key, url, save path, position, size, file name and
 * progress fields as DownloadInfo, plus a remote MD5 and the endpoint, bucket and
 * temporary-credential values. Every field is read and written through plain accessors with no
 * checks. getCurrentPosition and getLocalPath expose downloadPosition and savePath under the names
 * the Downloadable side uses.
 */
package cn.alrebex.it.common.http.database.bean;

import cn.alrebex.it.common.http.Downloadable;

public class OssInfo implements Downloadable {

  private int key;

  private String url;
  private String savePath;
  private long downloadPosition;
  private long totalSize;
  private String remoteMd5;

  private String fileName;
  private int process;

  /**
   * Endpoint, bucket and the four credential fields are set only through their setters; neither
   * constructor fills them.
   */
  private String endpoint;
  private String bucketName;
  /**
   * The capitalized fields differ from their setter parameters only in case, so the setters assign
   * them without this.
   */
  private String AccessKeyId;
  private String AccessKeySecret;
  private String SecurityToken;
  /**
   * Kept as a raw long with no unit applied anywhere in this class.
   */
  private long Expiration;

  public OssInfo() {
  }

  /**
   * Leaves downloadPosition and process at 0 and every string beyond remoteMd5 null until set.
   */
  public OssInfo(int key, String url, String savePath, long totalSize, String remoteMd5) {
    this.key = key;
    this.url = url;
    this.savePath = savePath;
    this.totalSize = totalSize;
    this.remoteMd5 = remoteMd5;
  }


  public String getAccessKeyId() {
    return AccessKeyId;
  }

  public String getAccessKeySecret() {
    return AccessKeySecret;
  }

  public String getBucketName() {
    return bucketName;
  }

  /**
   * Returns the field set by setDownloadPosition.
   */
  public long getCurrentPosition() {
    return downloadPosition;
  }

  public String getEndpoint() {
    return endpoint;
  }

  public long getExpiration() {
    return Expiration;
  }

  @Override
  public String getFileName() {
    return fileName;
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
    return process;
  }

  /**
   * Returned exactly as set; this class never computes or compares it.
   */
  public String getRemoteMd5() {
    return remoteMd5;
  }

  public String getSavePath() {
    return savePath;
  }

  public String getSecurityToken() {
    return SecurityToken;
  }

  public long getTotalSize() {
    return totalSize;
  }

  public String getUrl() {
    return url;
  }

  public void setAccessKeyId(String accessKeyId) {
    AccessKeyId = accessKeyId;
  }

  public void setAccessKeySecret(String accessKeySecret) {
    AccessKeySecret = accessKeySecret;
  }

  public void setBucketName(String bucketName) {
    this.bucketName = bucketName;
  }

  public void setDownloadPosition(long downloadPosition) {
    this.downloadPosition = downloadPosition;
  }

  public void setEndpoint(String endpoint) {
    this.endpoint = endpoint;
  }

  public void setExpiration(long expiration) {
    Expiration = expiration;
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

  public void setRemoteMd5(String remoteMd5) {
    this.remoteMd5 = remoteMd5;
  }

  public void setSavePath(String savePath) {
    this.savePath = savePath;
  }

  public void setSecurityToken(String securityToken) {
    SecurityToken = securityToken;
  }

  public void setTotalSize(long totalSize) {
    this.totalSize = totalSize;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /**
   * Lists every field in declaration order, the credential fields included, with string values in
   * single quotes and null fields printed as null.
   */
  @Override
  public String toString() {
    return "OssInfo{" +
            "key=" + key +
            ", url='" + url + '\'' +
            ", savePath='" + savePath + '\'' +
            ", downloadPosition=" + downloadPosition +
            ", totalSize=" + totalSize +
            ", remoteMd5='" + remoteMd5 + '\'' +
            ", fileName='" + fileName + '\'' +
            ", process=" + process +
            ", endpoint='" + endpoint + '\'' +
            ", bucketName='" + bucketName + '\'' +
            ", AccessKeyId='" + AccessKeyId + '\'' +
            ", AccessKeySecret='" + AccessKeySecret + '\'' +
            ", SecurityToken='" + SecurityToken + '\'' +
            ", Expiration=" + Expiration +
            '}';
  }
}
