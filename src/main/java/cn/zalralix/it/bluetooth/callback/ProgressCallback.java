package cn.zalralix.it.bluetooth.callback;

/**
 * Progress of a characteristic write that goes out in several chunks.
 */
public interface ProgressCallback {

    /**
     * sent of total bytes have been acknowledged by the device.
     */
    default void onProgress(int sent, int total) {
    }
}
