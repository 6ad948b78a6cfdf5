package cn.zalralix.it.bluetooth.config.response;

import cn.zalralix.it.bluetooth.search.BleDevice;

/**
 * Follows a device search: its start, each device seen, its end, and the failures that stop it.
 */
public interface OperationCallback {

    /**
     * The search could not run, e.g. the adapter is missing or stays off.
     */
    default void onFailure(int code) {
    }

    /**
     * The adapter changed to state (a BluetoothAdapter.STATE_*) while searching.
     */
    void onState(int state);

    void onDiscoverDevices();

    /**
     * The search was stopped before its phases ran out.
     */
    void onStopDiscover();

    /**
     * All phases have run out.
     */
    void onTimeout();

    void onDeviceDiscovered(BleDevice device);
}
