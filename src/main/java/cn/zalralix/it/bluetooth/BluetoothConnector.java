/*
 * Declares the operations a BLE connection backend offers, keyed by device MAC address: connecting
 * directly or through a phased RequestConfig, watching connection status and incoming data through
 * listeners, enabling notifications or indications on a service characteristic, writing
 * characteristic values, and disconnecting and closing. Every method returns void, so results come
 * back only through the callback arguments.
 */
package cn.zalralix.it.bluetooth;

import cn.zalralix.it.bluetooth.connect.listener.BleStateListener;
import cn.zalralix.it.bluetooth.connect.listener.ConnectStatusListener;
import cn.zalralix.it.bluetooth.connect.options.BleConnectOptions;
import cn.zalralix.it.bluetooth.connect.response.BleConnectCallback;
import cn.zalralix.it.bluetooth.connect.response.ErrorCallback;
import cn.zalralix.it.bluetooth.connect.response.NotifyCallback;
import cn.zalralix.it.bluetooth.connect.response.WriteType;
import cn.zalralix.it.bluetooth.callback.ProgressCallback;
import cn.zalralix.it.bluetooth.config.RequestConfig;
import cn.zalralix.it.bluetooth.config.response.OperationCallback;

import java.util.UUID;

public interface BluetoothConnector {

    void addConnectStatusListener(String mac, ConnectStatusListener connectStatusListener);

    void connect(String mac, BleConnectOptions options, BleConnectCallback connectCallback);

    void connectWithConfig(RequestConfig config, OperationCallback callback);

    void setDataListener(BleStateListener stateListener);

    /**
     * BluetoothManager calls this with false for newVer and a null progress callback.
     */
    void enableNotification(String mac, UUID service, UUID character, NotifyCallback callback,
                            boolean newVer, ProgressCallback progressCallback);

    void enableIndication(String mac, UUID service, UUID character,
                          ErrorCallback exceptionCallback);

    /**
     * BluetoothManager's sendRequest passes a packet already built by PacketEncoder as value, with
     * the same API flag used for encoding.
     */
    void writeCharacteristic(String mac, UUID service, UUID character, byte[] value,
                             WriteType writeType, boolean newVer,
                             final ProgressCallback progressCallback);

    void disconnect(String mac);

    void removeConnectStatusListener(String mac, ConnectStatusListener connectStatusListener);

    void removeDataListener(BleStateListener stateListener);

    void close();

}
