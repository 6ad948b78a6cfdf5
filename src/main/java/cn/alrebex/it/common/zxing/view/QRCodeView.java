/*
 * Stacks a camera preview, a scan box overlay and a centered no-network tip in one RelativeLayout.
 * Preview frames, delivered through the FrameCallback while spotting, and image files passed to
 * decodeQRCode are decoded on a single background thread by the subclass's processData and
 * processBitmap. Results are posted to the main looper and handed to the Delegate. startSpot opens
 * the camera and attaches the frame callback, stopSpot detaches it, stopCamera stops spotting and
 * then closes the camera, and destroy also drops the delegate and shuts down the executor, after
 * which no further decodes can be submitted.
 */
package cn.alrebex.it.common.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alrebex.it.common.zxing.camera.CameraPreview;

import com.hd.smartCharge.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码视图：相机预览、扫码框和无网络提示。识别在后台线程进行，结果在主线程交给 Delegate。
 * The preview is CameraPreview, here a stand-in for the camera that delivers no frames; picked
 * images decode for real.
 */
public abstract class QRCodeView extends RelativeLayout implements CameraPreview.FrameCallback {

    /**
     * 图片最长边，超过时按 2 的幂缩小后再识别
     */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * 扫码结果回调
     */
    public interface Delegate {
        /**
         * @param result     识别到的内容，未识别到时为 null
         * @param fromCamera true：相机预览识别；false：图片识别
         */
        void onScanQRCodeSuccess(String result, boolean fromCamera);

        void onScanQRCodeOpenCameraError();
    }

    protected final CameraPreview cameraPreview;
    protected final ScanBoxView scanBoxView;
    private final TextView noNetworkTipView;
    /**
     * Delegate callbacks are always posted through this handler, so they run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so decodes run one at a time in submission order.
     */
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    protected Delegate delegate;
    /**
     * spotting decides whether frame results are delivered; frameDecoding marks a frame currently
     * queued or being decoded.
     */
    private boolean spotting;
    private boolean frameDecoding;

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Adding order sets drawing order: preview at the bottom, scan box over it, tip on top.
        cameraPreview = new CameraPreview(context);
        addView(cameraPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scanBoxView = new ScanBoxView(context);
        addView(scanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        noNetworkTipView = new TextView(context);
        noNetworkTipView.setText(R.string.zxing_no_network_tip);
        noNetworkTipView.setTextColor(Color.WHITE);
        noNetworkTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        noNetworkTipView.setGravity(Gravity.CENTER);
        // Hidden until showNoNetworkTip(true).
        noNetworkTipView.setVisibility(GONE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(CENTER_IN_PARENT);
        addView(noNetworkTipView, tipParams);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setScanBoxClickListener(ScanBoxView.OnScanBoxClickListener listener) {
        scanBoxView.setOnScanBoxClickListener(listener);
    }

    /**
     * 打开相机预览，打不开时回调 onScanQRCodeOpenCameraError
     */
    public void startCamera() {
        // Returns early when the camera is already open, so repeated calls are harmless.
        if (cameraPreview.isCameraOpened()) {
            return;
        }
        // The error callback fires only when opening fails and a delegate is set.
        if (!cameraPreview.openCamera() && delegate != null) {
            delegate.onScanQRCodeOpenCameraError();
        }
    }

    public void stopCamera() {
        stopSpot();
        cameraPreview.closeCamera();
    }

    /**
     * 开始识别预览帧
     */
    public void startSpot() {
        startCamera();
        // The camera is opened before spotting is set and the frame callback attached.
        spotting = true;
        cameraPreview.setFrameCallback(this);
    }

    public void stopSpot() {
        spotting = false;
        // Clearing the callback stops new frames. A decode already in progress still finishes, but
        // its result is dropped because spotting is checked again when the result arrives on the
        // main thread.
        cameraPreview.setFrameCallback(null);
    }

    public void showScanRect() {
        scanBoxView.setVisibility(VISIBLE);
    }

    public void hideScanBox(boolean hide) {
        scanBoxView.setVisibility(hide ? GONE : VISIBLE);
    }

    public boolean isScanViewShowing() {
        return scanBoxView.getVisibility() == VISIBLE;
    }

    public void showNoNetworkTip(boolean show) {
        noNetworkTipView.setVisibility(show ? VISIBLE : GONE);
    }

    public void closeFlashlight() {
        cameraPreview.setTorch(false);
    }

    /**
     * @return 切换后闪光灯是否打开
     */
    public boolean toggleFlashlight() {
        cameraPreview.setTorch(!cameraPreview.isTorchOn());
        // Reads the torch state back from the preview instead of assuming the toggle worked.
        return cameraPreview.isTorchOn();
    }

    /**
     * 识别图片文件中的码，结果回调 onScanQRCodeSuccess(result, false)
     */
    public void decodeQRCode(final String imagePath) {
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Loading and decoding both run on the worker thread. An unreadable image gives a
                // null result, which is still delivered so the caller learns nothing was found.
                Bitmap bitmap = loadBitmap(imagePath);
                final String result = bitmap == null ? null : processBitmap(bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The delegate is checked when the result arrives, so nothing is delivered
                        // after destroy has cleared it.
                        if (delegate != null) {
                            delegate.onScanQRCodeSuccess(result, false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onPreviewFrame(final byte[] nv21, final int width, final int height) {
        // 一次只识别一帧，识别中到来的帧丢弃
        if (!spotting || frameDecoding) {
            return;
        }
        // Set before submitting, so frames that arrive while a decode is queued or running return
        // early; it is cleared only once the result reaches the main thread.
        frameDecoding = true;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String result = processData(nv21, width, height);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        frameDecoding = false;
                        // Only camera hits are reported; a miss is silent and a later frame is
                        // tried, unlike image decoding, which reports null.
                        if (spotting && result != null && delegate != null) {
                            delegate.onScanQRCodeSuccess(result, true);
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        stopCamera();
        delegate = null;
        // shutdownNow drops queued decodes and interrupts a running one; results already posted
        // find the delegate null and are ignored.
        decodeExecutor.shutdownNow();
    }

    private static Bitmap loadBitmap(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // The first pass reads only the image bounds; a file that cannot be decoded leaves
        // non-positive sizes and gives null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size until the longest side fits: for 5000×3000, 5000/1 and 5000/2
        // are above 2048, while 5000/4 = 1250 is not, so the sample size is 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // The full decode can still return null, which the caller treats as no result.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * 识别一帧预览数据（NV21）
     *
     * @return 识别到的内容，未识别到时为 null
     */
    protected abstract String processData(byte[] nv21, int width, int height);

    /**
     * 识别一张图片
     *
     * @return 识别到的内容，未识别到时为 null
     */
    protected abstract String processBitmap(Bitmap bitmap);
}
