package cn.zalralix.it.bluetooth.connect.listener;

/**
 * Told when the link to the device mac comes up (status 0x10) or goes down (0x20).
 */
public interface ConnectStatusListener {

    void onConnectStatusChanged(String mac, int status);
}
