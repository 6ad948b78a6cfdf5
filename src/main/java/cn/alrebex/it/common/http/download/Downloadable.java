/*
 * Marker interface with no members; DownloadTask implements it.
 */
package cn.alrebex.it.common.http.download;

public interface Downloadable {
}
