/*
 * Describes one item placed on the map by its position and icon.
 */
package com.hd.mapapi.clusterutil.item;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface ClusterItem {
  LatLng getPosition();

  BitmapDescriptor getIcon();
}
