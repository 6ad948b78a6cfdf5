package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocation (the SDK is not served by any registry): one
 * fix delivered by the stand-in LocationClient. A failed fix has a failure type and, as in the
 * SDK, latitude and longitude 4.9E-324.
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String city;

    BDLocation(int locType) {
        this.locType = locType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    void setPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    void setCity(String city) {
        this.city = city;
    }
}
