package cn.zalralix.it.bluetooth.connect.response;

/**
 * The result code of an operation, 0 on success.
 */
public interface ErrorCallback {

    void onResult(int code);
}
