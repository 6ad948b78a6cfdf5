package com.hd.smartCharge.ui.home.near;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.hd.smartCharge.R;

/**
 * 距离、定位结果与地图缩放相关的工具方法
 */
public final class DistanceUtils {

    /**
     * 地图默认缩放级别
     */
    public static final float DEFAULT_ZOOM = 16.0f;

    private static final double EARTH_RADIUS = 6378137.0d;

    private static Context appContext;

    private DistanceUtils() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 定位结果是否可用：GPS、网络、离线定位成功且坐标不为 0
     */
    public static boolean isValidLocation(BDLocation location) {
        if (location == null) {
            return false;
        }
        int type = location.getLocType();
        boolean success = type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                || type == BDLocation.TypeOffLineLocation;
        return success && !(location.getLatitude() == 0.0d && location.getLongitude() == 0.0d);
    }

    /**
     * 定位失败时给用户的提示
     */
    public static String buildErrorMessage(Context context, BDLocation location) {
        Context ctx = context != null ? context : appContext;
        if (location == null) {
            return ctx.getString(R.string.near_location_error);
        }
        return ctx.getString(R.string.near_location_error_code, location.getLocType());
    }

    /**
     * 两点间的距离，单位米
     */
    public static double distanceBetween(LatLng start, LatLng end) {
        if (start == null || end == null) {
            return -1;
        }
        double lat1 = Math.toRadians(start.latitude);
        double lat2 = Math.toRadians(end.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.longitude - start.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0d, Math.sqrt(a)));
    }

    /**
     * 两个位置是否相同（相距不足 1 米）；都为空时视为相同
     */
    public static boolean isSameLocation(LatLng first, LatLng second) {
        if (first == null || second == null) {
            return first == second;
        }
        return distanceBetween(first, second) < 1.0d;
    }

    /**
     * 默认缩放级别下的查询半径，单位公里
     */
    public static int zoomToLevel() {
        return zoomToLevel(DEFAULT_ZOOM);
    }

    /**
     * 缩放级别对应的查询半径（公里）：级别每小一级半径加倍，16 级为 5 公里
     */
    public static int zoomToLevel(float zoom) {
        double radius = 5.0d * Math.pow(2.0d, DEFAULT_ZOOM - zoom);
        return (int) Math.max(1, Math.min(5000, Math.round(radius)));
    }
}
