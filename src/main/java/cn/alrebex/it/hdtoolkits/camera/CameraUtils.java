/*
 * Checks whether the camera can be used by opening it, writing its own parameters back and
 * releasing it; any exception during those steps counts as not usable.
 */
package cn.alrebex.it.hdtoolkits.camera;

import android.hardware.Camera;

/**
 * 相机帮助类
 */
public final class CameraUtils {
    private static int cameraIndex = -1;

    /**
     * 检查相机是否可用（可被第三方应用占用的情况）
     * @return <code>true</code> 可用，<code>false</code> 不可用
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        boolean canUse = true;
        try {
            camera = Camera.open();
            Camera.Parameters mParameters = camera.getParameters();
            camera.setParameters(mParameters);
        } catch (Exception ex) {
            canUse = false;
        }
        // Release runs after both success and failure, so the probe does not keep the camera held.
        if (camera != null) {
            camera.release();
            camera = null;
        }
        return canUse;
    }
}
