/*
 * Lets the user crop an image given by the intent Uri and returns the crop as a JPEG file Uri
 * through setResult. start launches it for a result with rect_type 2. initData reads that type,
 * using 1 when it is absent, and onResume shows the circle layout for type 0 or the rectangle
 * layout otherwise, loading the Uri into it. Pressing OK runs generateUriAndReturn, which clips
 * the bitmap and, for type 1, checks it through detectFaces and a FaceCheckCallback. saveBitmap
 * then compresses and writes the crop and finishes the screen.
 */
package com.hd.smartCharge.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.util.ClipImageFile;
import com.hd.smartCharge.usercenter.view.ClipViewLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/*
 *
 * 裁剪图片
 *
 */

public class ClipImageActivity extends BaseChargeActivity implements View.OnClickListener {
    private ClipViewLayout circleClipLayout;
    private ClipViewLayout rectClipLayout;

    /**
     * Crop mode read from the "rect_type" extra: 0 shows the circle layout, 1 clips to 400x400 and
     * requires one large enough face, 2 clips without a size and skips the face check.
     */
    private int rectType;

    /**
     * Every caller that goes through this method gets type 2, so no face check runs. The result
     * arrives in the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, Uri uri, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.setData(uri);
        intent.putExtra("rect_type", 2);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Shrinks the JPEG until it fits the size limit, writes it to the crop file and returns that
     * file's Uri with RESULT_OK. An IOException returns RESULT_CANCELED instead. Either way the
     * activity finishes.
     */
    private void saveBitmap(Bitmap zoomedCropBitmap) {
        Logger.debug("imageClip", "decodeFile");
        Uri mSaveUri = Uri.fromFile(ClipImageFile.getCropFile());
        if (null != mSaveUri) {
            Logger.debug("imageClip", "mSaveUri != null");
            OutputStream outputStream = null;
            ByteArrayOutputStream mByteArrayOutputStream = null;
            try {
                mByteArrayOutputStream = new ByteArrayOutputStream();
                int mQuality = 100;
                // The first encode at full quality only measures the size; nothing is written to
                // the file yet.
                zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mByteArrayOutputStream);

                Logger.debug("ClipImageActivity", "ClipImageSize toByteArray().length=" + mByteArrayOutputStream.toByteArray().length);
                // The limit is 150 * 1024 = 153,600 bytes. Each pass lowers quality by 5 and
                // re-encodes into the emptied buffer, for example 100, 95, 90 and so on. It stops
                // at the first size within the limit or when quality reaches 0, which is at most
                // 20 passes.
                while (mByteArrayOutputStream.toByteArray().length > 150 * 1024 && mQuality > 0) {
                    mQuality -= 5;
                    mByteArrayOutputStream.reset();
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, mByteArrayOutputStream);
                }

                // A failure to open the stream is an IOException; it is logged below and the screen finishes with RESULT_CANCELED.
                outputStream = getContentResolver().openOutputStream(mSaveUri);

                Logger.debug("ClipImageActivity", "ClipImageSize zoomedCropBitmap.getByteCount=" + zoomedCropBitmap.getByteCount() + ", quality=" + mQuality);

                if (outputStream != null) {
                    // The file gets a fresh encode at the chosen quality rather than the buffered
                    // bytes.
                    zoomedCropBitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, outputStream);
                }
            } catch (IOException ex) {
                Logger.warn("ClipImageActivity", "Cannot open file: " + mSaveUri + "exception stack = " + ex);
                setResult(RESULT_CANCELED);
                finish();
                return;
            } finally {
                if (null != outputStream) {
                    try {
                        outputStream.close();
                        mByteArrayOutputStream.flush();
                        mByteArrayOutputStream.close();
                    } catch (Exception e) {
                        Logger.error(e.getMessage());
                    }
                }
            }

            // Runs after the try when the file could be opened, so the caller gets the clip
            // file Uri.
            Intent intent = new Intent();
            intent.setData(mSaveUri);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Reports through the callback: -1 for no face, 2 for more than one, and for exactly one face
     * 1 or 0 depending on the size of the square around it.
     */
    private void detectFaces(Bitmap bitmap, FaceCheckCallback callback) {
        // FaceDetector works on RGB_565 bitmaps, so it gets a mutable 565 copy and the original
        // clip stays unchanged for saveBitmap.
        Bitmap faceBitmap = bitmap.copy(Bitmap.Config.RGB_565, true);
        int bitmapWidth = faceBitmap.getWidth();
        int bitmapHeight = faceBitmap.getHeight();
        // 创建人脸识别对象
        FaceDetector faceDetector = new FaceDetector(bitmapWidth, bitmapHeight, 10);
        FaceDetector.Face[] faces = new FaceDetector.Face[10];
        // 识别该图片中的人脸数，并将人脸的位置数据信息放入FaceDetector.Face数组中
        int nFace = faceDetector.findFaces(faceBitmap, faces);
        Logger.debug("ClipImageActivity", "nFace=" + nFace);
        // 判断人脸识别是否分析成功
        if (nFace == 0) {
            callback.onFaceCheck(-1);
        } else if (nFace > 1) {
            callback.onFaceCheck(2);
        } else {
            // 现在只处理一张人脸的情况
            for (int i = 0; i < nFace; i++) {
                FaceDetector.Face face = faces[i];
                PointF pointF = new PointF();
                // 取得两眼间的横向距离 getDistance intereye
                float eyesDistance = face.eyesDistance();
                // 取得人脸中心点坐标
                face.getMidPoint(pointF);
                // 根据人脸位置及两眼间的距离（取整）抠出一个矩形区域Rect
                Rect rect = new Rect((int) (pointF.x - (int) eyesDistance), (int) (pointF.y - (int) eyesDistance),
                        (int) (pointF.x + (int) eyesDistance), (int) (pointF.y + (int) eyesDistance));
                int cropWidth = rect.width();
                int cropHeight = rect.height();
                Logger.debug("ClipImageActivity", "faceRect width=" + cropWidth + ",height=" + cropHeight);
                if (cropWidth * cropHeight < 80 * 100) {
                    callback.onFaceCheck(1);
                } else {
                    callback.onFaceCheck(0);
                }
            }
        }
    }

    /**
     * Clips from the rectangle layout and then either saves directly or saves only after the face
     * check passes.
     */
    private void generateUriAndReturn() {
        Logger.debug("ClipImageActivity", "generateUriAndReturn type = " + rectType);
        Bitmap zoomedCropBitmap;
        //获取剪辑图片
        if (rectType == 2) {
            zoomedCropBitmap = rectClipLayout.clip();
        } else {
            zoomedCropBitmap = rectClipLayout.clip(400, 400);
        }

        // With no clip nothing else happens and the screen stays open.
        if (zoomedCropBitmap == null) {
            Logger.warn("ClipImageActivity", "zoomedCropBitmap == null");
            return;
        }

        if (rectType == 1) {
            // detectFaces calls back synchronously, so a passing check saves on this same call.
            // Any other result only shows a toast and leaves the screen open for another try.
            detectFaces(zoomedCropBitmap, new FaceCheckCallback() {

                @Override
                public void onFaceCheck(int type) {
                    //-1：检测不到人脸；0：检测到一张人脸；1：人脸像素数太低；2：检测到过多人脸；
                    switch (type) {
                        case -1:
                            ToastUtils.show("检测不到人脸，请换张图片");
                            break;
                        case 0:
                            saveBitmap(zoomedCropBitmap);
                            break;
                        case 1:
                            ToastUtils.show("人脸像素数太低，请放大人脸后尝试");
                            break;
                        case 2:
                            ToastUtils.show("检测到过多人脸，请换张图片");
                            break;
                    }
                }
            });
        } else {
            saveBitmap(zoomedCropBitmap);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // The default of 1 applies when the activity is started without the extra, unlike start,
        // which always sends 2.
        rectType = intent.getIntExtra("rect_type", 1);
    }

    protected boolean isStatusBarVisible() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        circleClipLayout = findViewById(R.id.clip_view_layout_cicle);
        rectClipLayout = findViewById(R.id.clip_view_layout_rect);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.bt_ok).setOnClickListener(this);
        findViewById(R.id.btn_reset).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_clip_image;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Cancel finishes without setResult, so the caller receives the default RESULT_CANCELED. Reset
     * reloads the original intent Uri into the rectangle layout. Every click, matched or not, is
     * passed to the tracking helper at the end.
     */
    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btn_cancel) {
            finish();
        } else if (id == R.id.bt_ok) {
            generateUriAndReturn();
        } else if (id == R.id.btn_reset) {
            rectClipLayout.resetImage(getIntent().getData());
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug("ClipImageActivity", "getIntent().getData() = " + getIntent().getData());
        if (rectType == 0) {
            circleClipLayout.setVisibility(View.VISIBLE);
            rectClipLayout.setVisibility(View.GONE);
            circleClipLayout.setImageSrc(getIntent().getData());
        } else {
            Logger.debug("ClipImageActivity", "getIntent().getData() = else");
            circleClipLayout.setVisibility(View.GONE);
            rectClipLayout.setVisibility(View.VISIBLE);
            rectClipLayout.setImageSrc(getIntent().getData());
        }
    }

    interface FaceCheckCallback {
        void onFaceCheck(int type);
    }
}
