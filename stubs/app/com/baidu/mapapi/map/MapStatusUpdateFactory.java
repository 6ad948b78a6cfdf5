package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the SDK is not served by any
 * registry). The bounds updates pick the largest zoom at which the box fits, in the stand-in's
 * Mercator scale (see Projection).
 */
public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newLatLng(final LatLng latLng) {
        return new MapStatusUpdate() {
            @Override
            MapStatus applyTo(MapStatus current, int mapWidth, int mapHeight) {
                return new MapStatus(latLng != null ? latLng : current.target, current.zoom);
            }
        };
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus applyTo(MapStatus current, int mapWidth, int mapHeight) {
                return new MapStatus(latLng != null ? latLng : current.target, Projection.clampZoom(zoom));
            }
        };
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus applyTo(MapStatus current, int mapWidth, int mapHeight) {
                return new MapStatus(current.target, Projection.clampZoom(zoom));
            }
        };
    }

    /**
     * Fits the bounds into a width x height pixel area centred on the map.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int width, final int height) {
        return new MapStatusUpdate() {
            @Override
            MapStatus applyTo(MapStatus current, int mapWidth, int mapHeight) {
                return fit(current, bounds, width, height, 0, 0);
            }
        };
    }

    /**
     * Fits the bounds into the map view less the given padding on each side.
     */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int paddingLeft,
                                                  final int paddingTop, final int paddingRight,
                                                  final int paddingBottom) {
        return new MapStatusUpdate() {
            @Override
            MapStatus applyTo(MapStatus current, int mapWidth, int mapHeight) {
                int width = mapWidth - paddingLeft - paddingRight;
                int height = mapHeight - paddingTop - paddingBottom;
                // the centre of the padded area, relative to the map's centre
                double offsetX = paddingLeft + width / 2.0 - mapWidth / 2.0;
                double offsetY = paddingTop + height / 2.0 - mapHeight / 2.0;
                return fit(current, bounds, width, height, offsetX, offsetY);
            }
        };
    }

    private static MapStatus fit(MapStatus current, LatLngBounds bounds, int width, int height,
                                 double offsetX, double offsetY) {
        if (bounds == null || bounds.northeast == null || bounds.southwest == null) {
            return current;
        }
        double east = Projection.mercatorX(bounds.northeast.longitude);
        double west = Projection.mercatorX(bounds.southwest.longitude);
        double north = Projection.mercatorY(bounds.northeast.latitude);
        double south = Projection.mercatorY(bounds.southwest.latitude);
        float zoom = current.zoom;
        if (width > 0 && height > 0) {
            double spanX = east - west;
            double spanY = north - south;
            double scale = Double.MAX_VALUE;
            if (spanX > 0) scale = Math.min(scale, width / spanX);
            if (spanY > 0) scale = Math.min(scale, height / spanY);
            zoom = scale == Double.MAX_VALUE ? Projection.MAX_ZOOM
                    : Projection.clampZoom((float) Projection.zoomOfScale(scale));
        }
        double pixelsPerMeter = Projection.pixelsPerMeter(zoom);
        // the box's centre lands on the centre of the area, which lies offset from the map's centre
        double targetX = (east + west) / 2 - offsetX / pixelsPerMeter;
        double targetY = (north + south) / 2 + offsetY / pixelsPerMeter;
        return new MapStatus(new LatLng(Projection.latitudeOf(targetY), Projection.longitudeOf(targetX)), zoom);
    }
}
