package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is not served by any registry).
 * Each start() delivers one fix to the registered listeners on the main thread, unless stop()
 * comes first. The fix is the position the system property "baidu.location" gives, as
 * "latitude,longitude,city" in bd09ll (default "22.543099,114.057868,深圳市"); the value "none"
 * makes the fix fail (type TypeCriteriaException, as without permission or signal).
 */
public final class LocationClient {

    public static final String LOCATION_PROPERTY = "baidu.location";
    static final String DEFAULT_LOCATION = "22.543099,114.057868,深圳市";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = locate();
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        String setting = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).trim();
        String[] parts = setting.split(",", 3);
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0].trim());
            longitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return new BDLocation(BDLocation.TypeCriteriaException);
        }
        BDLocation location = new BDLocation(BDLocation.TypeNetWorkLocation);
        location.setPosition(latitude, longitude);
        if (option.isNeedAddress && parts.length > 2) {
            location.setCity(parts[2].trim());
        }
        return location;
    }
}
