/*
 * File helpers: URIs for sharing files with other apps, recursive delete, rename within one
 * directory, and an MD5 hex digest of file contents. getFileUri is the URI path used by AppUtils
 * and CameraIntentHelper, and from API 24 it needs a FileProvider registered under the authority
 * that getFileProviderAuthority builds.
 */
package cn.alrebex.it.hdtoolkits.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件操作
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * FileProvider 的 authority，与清单中声明的一致
     */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * 文件的 Uri；Android 7.0 起通过 FileProvider 提供 content:// Uri，供其他应用（相机、安装器）读写
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
        }
        return Uri.fromFile(file);
    }

    public static Uri getFileUriFromPath(Context context, String path) {
        return getFileUri(context, new File(path));
    }

    /**
     * 删除文件或目录（含其内容）
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete fails on a non-empty directory; a child that
        // cannot be deleted is not reported, and the final delete then returns false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 在同一目录下重命名
     */
    public static boolean renameFile(File file, String newName) {
        if (file == null || !file.exists() || newName == null || newName.isEmpty()) {
            return false;
        }
        // The same name counts as success without touching the disk.
        if (newName.equals(file.getName())) {
            return true;
        }
        File target = new File(file.getParentFile(), newName);
        // An existing target is refused rather than overwritten.
        return !target.exists() && file.renameTo(target);
    }

    /**
     * 文件内容的 MD5（32 位小写十六进制），文件不可读时返回 null
     */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks so large files are never loaded whole; update takes only the
            // count of bytes actually read.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0..255, so byte -1 prints as ff; the 16
                // digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
