/*
 * Mutable holder for a file's name, path, MIME type, length, md5 and fileKey.
 */
package com.alrebex.ucenter.util;

public class FileInfo {
    public String fileName;
    public String filePath;
    public String mimeType;
    public long fileLength;
    public String md5;
    public String fileKey;
}
