/*
 * Describes a group of items shown at one map position, with its size.
 */
package com.hd.mapapi.clusterutil.item;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

public interface Cluster<T extends ClusterItem> {

  LatLng getPosition();

  Collection<T> getItems();

  int getSize();
}
