/*
 * Reports whether the device has a connected active network by asking the system
 * ConnectivityManager; a missing service and no active network both count as not connected.
 */
package com.hd.smartCharge.nativepay.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo nwi = getActiveNetwork(context);
        return nwi != null && nwi.isConnected();
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (cm == null) return null;

        return cm.getActiveNetworkInfo();
    }
}
