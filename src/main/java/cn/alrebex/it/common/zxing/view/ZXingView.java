/*
 * A QRCodeView that decodes with ZXing's MultiFormatReader. Preview frames, read whole as NV21
 * luminance, and bitmaps, read as ARGB pixels, both pass through decode, which tries a
 * HybridBinarizer first and a GlobalHistogramBinarizer if that fails. The reader is shared and
 * keeps state, so setType and decode both synchronize on it, and it is reset after every attempt.
 */
package cn.alrebex.it.common.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.alrebex.it.common.zxing.core.BarcodeType;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

/**
 * 基于 ZXing 的扫码视图
 */
public class ZXingView extends QRCodeView {

    /**
     * The single reader used for all decodes, configured by setType and used only while holding
     * its lock.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    public ZXingView(Context context) {
        this(context, null);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sets the default formats at construction, so decoding works without an explicit setType
        // call.
        setType(BarcodeType.TWO_DIMENSION, null);
    }

    /**
     * 设置识别的码类型
     *
     * @param barcodeType 码类型
     * @param hints       额外的识别参数，可为 null
     */
    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hints) {
        // A new map on each call replaces all earlier hints. A null barcodeType leaves
        // POSSIBLE_FORMATS unset, so the reader's default formats apply.
        Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);
        if (barcodeType == BarcodeType.TWO_DIMENSION) {
            decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, Arrays.asList(BarcodeFormat.QR_CODE,
                    BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC, BarcodeFormat.PDF_417,
                    BarcodeFormat.MAXICODE));
        }
        // TRY_HARDER gives up some speed to search more thoroughly.
        decodeHints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        if (hints != null) {
            // Caller hints are added last, so they override the defaults above for the same key.
            decodeHints.putAll(hints);
        }
        // Locking keeps a setType call from changing hints while a decode is running on the worker
        // thread.
        synchronized (reader) {
            reader.setHints(decodeHints);
        }
    }

    @Override
    protected String processData(byte[] nv21, int width, int height) {
        // The first width × height bytes of NV21 are the Y plane; the full frame is used, with no
        // crop and no mirroring.
        return decode(new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false));
    }

    @Override
    protected String processBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 2048×2048 bitmap needs 4,194,304 ints, which is 16 MiB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * 先用 HybridBinarizer 识别，识别不到再用 GlobalHistogramBinarizer
     */
    private String decode(LuminanceSource source) {
        synchronized (reader) {
            try {
                Result result;
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // Falls back to the second binarizer on the same source; if that also fails,
                    // the exception reaches the outer catch and the result is null.
                    result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                }
                return result.getText();
            } catch (ReaderException e) {
                return null;
            } finally {
                // Runs after every attempt, success or failure, so no reader state carries over to
                // the next image.
                reader.reset();
            }
        }
    }
}
