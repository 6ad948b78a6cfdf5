package cn.zalralix.it.bluetooth.connect.response;

/**
 * Answers a characteristic write once all of it is acknowledged or it failed: the result code
 * (0 on success), the value written and the GATT status.
 */
public interface WriteType {

    void onResponse(int code, byte[] value, int status);
}
