/*
 * Glide bitmap transformation that rounds corners with a fixed radius. equals, hashCode and the
 * disk-cache key all depend only on the radius, so different radii are cached separately and equal
 * radii share cache entries.
 */
package cn.alrebex.it.common.imageloader.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 圆角变换
 */
public class RoundTransform extends BitmapTransformation {

    private static final String ID = "cn.alrebex.it.common.imageloader.transform.RoundTransform";
    /**
     * These bytes go into the disk-cache key digest together with the radius.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int roundRadius;

    /**
     * @param roundRadius 圆角半径(px)，不大于0时不做圆角
     */
    public RoundTransform(int roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (roundRadius <= 0) {
            // A radius of zero or less returns the input bitmap unchanged; outWidth and outHeight
            // are not used.
            return toTransform;
        }
        return TransformationUtils.roundedCorners(pool, toTransform, roundRadius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransform && ((RoundTransform) o).roundRadius == roundRadius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + roundRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius is written as four big-endian bytes, e.g. 8 becomes 00 00 00 08, so keys
        // differ by radius.
        messageDigest.update(ByteBuffer.allocate(4).putInt(roundRadius).array());
    }
}
