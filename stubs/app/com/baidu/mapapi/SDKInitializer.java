package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer (the SDK is not served by any registry).
 * initialize keeps the application context; the stand-in map needs no key, native library or
 * network, so nothing else is set up.
 */
public class SDKInitializer {

    private static Context applicationContext;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
