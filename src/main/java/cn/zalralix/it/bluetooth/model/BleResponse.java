package cn.zalralix.it.bluetooth.model;

import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * What a successful connect found on the device: its GATT services.
 */
public class BleResponse {
    private final List<BluetoothGattService> services;

    public BleResponse(List<BluetoothGattService> services) {
        this.services = services;
    }

    public List<BluetoothGattService> getServices() {
        return services;
    }
}
