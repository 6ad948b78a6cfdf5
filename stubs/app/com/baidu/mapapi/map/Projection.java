package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's Projection (the SDK is not served by any registry): converts
 * between coordinates and pixels of the map view for one camera. The scale is spherical Mercator
 * with one pixel per metre at zoom 18, halving with each level below.
 */
public final class Projection {

    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;
    private static final double HALF_EQUATOR = 20037508.342789244;
    private static final double MAX_LATITUDE = 85.05112878;

    private final MapStatus status;
    private final int width;
    private final int height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    /**
     * The pixel of the map view where the point lies; the camera target is the view's centre.
     */
    public Point toScreenLocation(LatLng latLng) {
        if (latLng == null) {
            return null;
        }
        double pixelsPerMeter = pixelsPerMeter(status.zoom);
        double dx = (mercatorX(latLng.longitude) - mercatorX(status.target.longitude)) * pixelsPerMeter;
        double dy = (mercatorY(latLng.latitude) - mercatorY(status.target.latitude)) * pixelsPerMeter;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 - dy));
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double pixelsPerMeter(float zoom) {
        return Math.pow(2, zoom - 18);
    }

    static double zoomOfScale(double pixelsPerMeter) {
        return 18 + Math.log(pixelsPerMeter) / Math.log(2);
    }

    static double mercatorX(double longitude) {
        return longitude * HALF_EQUATOR / 180;
    }

    static double mercatorY(double latitude) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        return Math.log(Math.tan((90 + lat) * Math.PI / 360)) * HALF_EQUATOR / Math.PI;
    }

    static double longitudeOf(double x) {
        return x * 180 / HALF_EQUATOR;
    }

    static double latitudeOf(double y) {
        return Math.atan(Math.exp(y * Math.PI / HALF_EQUATOR)) * 360 / Math.PI - 90;
    }
}
