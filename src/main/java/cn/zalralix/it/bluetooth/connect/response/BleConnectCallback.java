package cn.zalralix.it.bluetooth.connect.response;

import cn.zalralix.it.bluetooth.model.BleResponse;

/**
 * Answers one connect: status changes of the link while it is being made, then one onResponse
 * (code 0 once the services are discovered).
 */
public interface BleConnectCallback {

    void onStatusChanged(int status);

    void onResponse(int code, BleResponse response, int status);

    /**
     * The device asked for pairing with this PIN.
     */
    default void onPairingPin(int pin) {
    }
}
