/*
 * Static helpers for files and images: hex MD5 of files and strings through HexUtils, path-to-File
 * and extension parsing, and JPEG recompression of an image. compressImage decodes the image
 * bounds first to choose a sample size, then decodes the reduced bitmap and encodes it as JPEG at
 * quality 100. It hands the bytes to saveCompressed, which writes them to the path from
 * buildCompressPath. That path depends only on the source extension, so each compression replaces
 * the last file with the same extension. closeQuietly is shared by the writing and digest code.
 */
package com.alrebex.ucenter.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.alrebex.ucenter.HDLog;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件操作相关工具类
 */
public class FileUtils {

    private static final String TAG = "FileUtils";
    public static Bitmap bitmap;


    /**
     * string路径转File
     *
     * @param path 路径
     * @return File
     */
    public static File toFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    /**
     * 获取文件的MD5(16进制)
     *
     * @param file 文件
     * @return 文件的MD5(16进制)
     */
    public static String fileMd5Hex(File file) {
        return HexUtils.bytesToHex(fileDigest(file));
    }

    /**
     * 图片压缩
     *
     * @param path    图片的路径
     * @param desSize 压缩后的期望尺寸
     * @return 保存到文件路径
     */
    public static String compressImage(final String path, final float desSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and returns no
        // bitmap, so the full image is not loaded here.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        float outWidth = options.outWidth;
        float outHeight = options.outHeight;

        // Both branches reduce to the longer side divided by desSize, truncated: 4000x3000 or
        // 3000x4000 with desSize 1000 gives 4. BitmapFactory treats values below 1 as 1 and rounds
        // others down to a power of two, so 3.9 becomes 3 and then 2.
        options.inSampleSize = (int) (outWidth / (outWidth > outHeight ?
                desSize : desSize / outHeight * outWidth));
        options.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        return saveCompressed(outputStream.toByteArray(), path);
    }

    /**
     * 保存压缩文件
     *
     * @param source 源文件内容byte[]
     * @param path   源文件路径
     * @return 保存路径, or null when the file could not be written
     */
    public static String saveCompressed(byte[] source, String path) {
        String desPath = buildCompressPath(path);

        HDLog.logError("devtag", "currentThread=" + Thread.currentThread());

        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(new File(desPath));
            outputStream.write(source);
            outputStream.flush();
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Null signals a failed write, and compressImage passes that null on to its caller.
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(outputStream);
        }

        return desPath;
    }

    /**
     * 关闭流
     *
     * @param closeables closeables
     */
    public static void closeQuietly(Closeable... closeables) {
        // A null array returns at once, null entries are skipped, and a failing close is logged
        // without stopping the remaining closes.
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    HDLog.logError(TAG, "closeIO exception=" + e.toString());
                }
            }
        }
    }

    /**
     * Bitmap转byte[]
     *
     * @param bitmap bitmap
     * @return bytes
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 文件大小
     *
     * @param path 文件的路径
     * @return 大小
     */
    public static Long fileSize(String path) {
        File file = FileUtils.toFile(path);
        // A null or empty path gives 0, and File.length also gives 0 for a missing file, so the
        // two cases look the same.
        return file != null ? file.length() : 0L;
    }

    /**
     * 获取文件MD5
     *
     * @param file 文件
     * @return MD5 byte[]
     */
    public static byte[] fileDigest(final File file) {
        // Null input and any read or algorithm failure both end in a null result.
        if (file == null) return null;
        DigestInputStream digestInputStream = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            //java不区分大小写
            MessageDigest baseMd5 = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(fileInputStream, baseMd5);
            // Reading through the DigestInputStream feeds every byte into the digest; the loop
            // only drains the file in 256 KB chunks and stops when read returns -1 at end of
            // stream.
            byte[] data = new byte[1024 * 256];
            while (digestInputStream.read(data) > 0) {
            }
            MessageDigest msgDigest = digestInputStream.getMessageDigest();
            return msgDigest.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            Log.e(TAG, "getFileMD5 exception=" + e.toString());
        } finally {
            // Closing the digest stream also closes the FileInputStream it wraps.
            closeQuietly(digestInputStream);
        }
        return null;
    }

    /**
     * 文件MD5(16进制)
     *
     * @param directory 文件的路径
     * @return 文件MD5(16进制)
     */
    public static String fileMd5(String directory) {
        File file = toFile(directory);
        return fileMd5Hex(file);
    }

    /**
     * String 转MD5(16进制)
     *
     * @param target 需要做多md5的string
     * @return 16进制MD5
     */
    public static String stringMd5(String target) {
        return HexUtils.bytesToHex(md5Bytes(target));
    }

    /**
     * 文件扩展名
     *
     * @param path 文件的路径
     * @return 文件扩展名
     */
    public static String getFileExtension(String path) {
        if (StringUtils.isEmpty(path)) {
            return path;
        }
        int lastPoi = path.lastIndexOf('.');
        int lastSep = path.lastIndexOf(File.separator);
        // A dot inside a directory name does not count: "/a.b/photo" yields "", "/a/img.jpg"
        // yields "jpg", and a null or empty path is returned unchanged.
        if (lastPoi == -1 || lastSep >= lastPoi) {
            return "";
        }
        return path.substring(lastPoi + 1);
    }


    /**
     * 生成该压缩文件存放的临时文件
     *
     * @param sourcePath 原路径
     * @return 存放文件的路径
     */
    public static String buildCompressPath(String sourcePath) {
        String extension = getFileExtension(sourcePath);
        String path = "compress_image";
        // For "/x/img.png" this gives <external storage>/HDUCompressed/compress_image.png; with no
        // extension the name ends in a bare dot.
        String tmpPath = Environment.getExternalStorageDirectory().toString() + File.separator + "HDUCompressed" + File.separator + path + "." + extension;
        String filePath = tmpPath.substring(0, tmpPath.lastIndexOf(File.separator));
        File desDirFile = new File(filePath);

        // The mkdirs result is ignored; if the folder cannot be made, the later FileOutputStream
        // fails and saveCompressed returns null.
        if (!desDirFile.exists()) {
            //创建压缩图的目录文件夹
            //noinspection ResultOfMethodCallIgnored
            desDirFile.mkdirs();
        }
        HDLog.logDebug(TAG, "desDirFile= " + desDirFile + " desDir=" + filePath);
        return tmpPath;
    }

    /**
     * 字符串的MD5字节数组
     *
     * @param text content
     * @return 字节数组
     */
    private static byte[] md5Bytes(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5"); //java不区分大小写
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            return digest.digest(text.getBytes());
        } catch (NoSuchAlgorithmException e) {
            HDLog.logError(TAG, "getStringMd5 exception=" + e.toString());
        }
        return null;
    }
}
