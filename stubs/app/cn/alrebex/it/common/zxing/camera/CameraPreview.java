package cn.alrebex.it.common.zxing.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the phone's camera, a device this host does not have: a plain dark view that opens
 * and closes like a camera preview and keeps the torch state, but delivers no preview frames, so
 * live scanning never finds a code. Codes are read from album images instead, which decode for
 * real. A device build would feed each preview frame (NV21) to the frame callback.
 */
public class CameraPreview extends View {

    /**
     * 预览帧回调
     */
    public interface FrameCallback {
        void onPreviewFrame(byte[] nv21, int width, int height);
    }

    private boolean opened;
    private boolean torchOn;
    private FrameCallback frameCallback;

    public CameraPreview(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x1B, 0x1B, 0x1B));
    }

    /**
     * @return 相机是否打开
     */
    public boolean openCamera() {
        opened = true;
        return true;
    }

    public void closeCamera() {
        opened = false;
        torchOn = false;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void setFrameCallback(FrameCallback callback) {
        this.frameCallback = callback;
    }

    /**
     * 打开或关闭闪光灯，相机未打开时保持关闭
     */
    public void setTorch(boolean on) {
        torchOn = opened && on;
    }

    public boolean isTorchOn() {
        return torchOn;
    }
}
