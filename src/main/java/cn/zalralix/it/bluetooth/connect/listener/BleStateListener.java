package cn.zalralix.it.bluetooth.connect.listener;

/**
 * Told when the Bluetooth adapter is switched on or off.
 */
public abstract class BleStateListener {

    public abstract void onBluetoothStateChanged(boolean openOrClosed);
}
