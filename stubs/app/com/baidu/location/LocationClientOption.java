package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption (the SDK is not served by any
 * registry). The stand-in client reads isNeedAddress (the city comes with a fix only when it is
 * set); the other switches are kept.
 */
public class LocationClientOption {

    public boolean openGps;
    public String coorType = "gcj02";
    public boolean isIgnoreKillProcess = true;
    public boolean mIsNeedDeviceDirect;
    public boolean isNeedAltitude;
    boolean isNeedAddress;
    boolean isNeedLocationDescribe;
    LocationMode locationMode = LocationMode.Hight_Accuracy;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }
}
