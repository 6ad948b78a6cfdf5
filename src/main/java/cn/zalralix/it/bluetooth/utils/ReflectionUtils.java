/*
 * Calls the device's setPairingConfirmation and setPin by name through reflection and returns the
 * boolean each reports; a failed lookup or call is thrown on to the caller.
 */
package cn.zalralix.it.bluetooth.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairing calls on a BluetoothDevice, looked up on the device's class.
 */
public final class ReflectionUtils {

    public static boolean setPairingConfirmation(Class<?> deviceClass, BluetoothDevice device, boolean confirm)
            throws Exception {
        Method method = deviceClass.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) method.invoke(device, confirm);
    }

    public static boolean setPin(Class<?> deviceClass, BluetoothDevice device, String pin) throws Exception {
        Method method = deviceClass.getMethod("setPin", byte[].class);
        // The PIN goes to the device as its UTF-8 bytes, e.g. "1234" as four bytes.
        return (Boolean) method.invoke(device, (Object) pin.getBytes("UTF-8"));
    }

    private ReflectionUtils() {
    }
}
