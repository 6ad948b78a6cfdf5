package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDAbstractLocationListener (the SDK is not served by any
 * registry): hears the fixes of a LocationClient.
 */
public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
