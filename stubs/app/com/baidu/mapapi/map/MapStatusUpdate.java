package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK is not served by any registry): a
 * change of the camera, made by MapStatusUpdateFactory and applied by BaiduMap.animateMapStatus.
 */
public abstract class MapStatusUpdate {

    MapStatusUpdate() {
    }

    /**
     * The status after this update, from the current one on a map view of the given size.
     */
    abstract MapStatus applyTo(MapStatus current, int mapWidth, int mapHeight);
}
