package cn.zalralix.it.bluetooth.connect.response;

import java.util.UUID;

/**
 * onResult answers the enabling of the notification; onNotify brings each value the device sends.
 */
public interface NotifyCallback {

    void onResult(int code);

    void onNotify(UUID service, UUID character, byte[] value, int code);
}
