/*
 * Wraps a single Baidu LocationClient set up for high-accuracy GPS fixes in bd09ll coordinates,
 * with address and location description, and shares it through a lazily created process-wide
 * instance. Callers get the instance with getOrCreate, register a listener and then call start,
 * and stop and unregisterListener undo those steps. The client is built on the application context
 * rather than on the Context passed in.
 */
package com.hd.smartCharge.ui.home.near.station;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class LocationHelper {
    public static final Companion Companion = new Companion();
    /**
     * Volatile so the unlocked first read in getOrCreate sees a fully constructed helper published
     * by another thread.
     */
    private static volatile LocationHelper instance;
    private LocationClient locationClient;

    /**
     * The shared helper, as Kotlin callers reach the companion's getOrCreate.
     */
    public static LocationHelper getOrCreate(Context context) {
        return Companion.getOrCreate(context);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Replaces the shared instance without taking the class lock, unlike getOrCreate.
         */
        public final void setInstance(LocationHelper locationHelper) {
            LocationHelper.instance = locationHelper;
        }

        public final LocationHelper getInstance() {
            return LocationHelper.instance;
        }

        /**
         * Double-checked locking: the outer check skips the lock once an instance exists, and the
         * inner check stops two threads that both saw null from each constructing a helper.
         */
        public final LocationHelper getOrCreate(Context context) {
            if (getInstance() == null) {
                synchronized (LocationHelper.class) {
                    if (LocationHelper.Companion.getInstance() == null) {
                        LocationHelper.Companion.setInstance(new LocationHelper(context));
                    }
                }
            }
            LocationHelper helper = getInstance();
            return helper;
        }
    }

    public LocationHelper(Context context) {
        // Only the application context is handed to the client, so a shared instance does not keep
        // an Activity passed by the first caller.
        this.locationClient = new LocationClient(context.getApplicationContext());
        this.locationClient.setLocOption(buildLocationOption());
    }

    /**
     * Options are applied once in the constructor, so changing them here only affects helpers
     * created afterwards.
     */
    private final LocationClientOption buildLocationOption() {
        LocationClientOption locationClientOption = new LocationClientOption();
        locationClientOption.openGps = true;
        locationClientOption.coorType = "bd09ll";
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClientOption.isIgnoreKillProcess = false;
        locationClientOption.mIsNeedDeviceDirect = true;
        locationClientOption.isNeedAltitude = false;
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setIsNeedLocationDescribe(true);
        return locationClientOption;
    }

    public final void start() {
        this.locationClient.start();
    }

    public final void registerListener(BDAbstractLocationListener listener) {
        // A null listener is silently ignored instead of reaching the client.
        if (listener != null) {
            this.locationClient.registerLocationListener(listener);
        }
    }

    public final void stop() {
        this.locationClient.stop();
    }

    public final void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            this.locationClient.unRegisterLocationListener(listener);
        }
    }
}
