/*
 * Loads bitmaps from files and encodes them: JPEG into a file under a byte limit, or PNG into a
 * byte array. With recycle true both encoders recycle the source bitmap after encoding, so the
 * caller must not draw it again.
 */
package cn.alrebex.it.hdtoolkits.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取与压缩
 */
public final class ImageUtils {
    private static final int MIN_QUALITY = 10;
    private static final int QUALITY_STEP = 10;

    private ImageUtils() {
    }

    /**
     * 读取图片文件，不是图片或读取失败时返回 null
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 以 JPEG 压缩写入 targetFile，质量逐级降低直到不超过 maxBytes（最低质量仍超出时返回 false，不写文件）
     */
    public static boolean compressImageToFile(Bitmap bitmap, long maxBytes, boolean recycle, File targetFile) {
        if (bitmap == null || targetFile == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 from 100 while the output is too large, down to 10; with a limit
        // that only quality 70 meets, encoding runs at 100, 90, 80, 70 and stops.
        while (out.size() > maxBytes && quality > MIN_QUALITY) {
            quality -= QUALITY_STEP;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Recycling happens before the size check, so the bitmap is released even when false is
        // returned.
        if (recycle) {
            bitmap.recycle();
        }
        if (out.size() > maxBytes) {
            return false;
        }
        File dir = targetFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFile);
            // The file is opened only once the encoded size fits, and the buffered bytes are
            // copied out in one go.
            out.writeTo(fos);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 图片转为 PNG 字节
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
