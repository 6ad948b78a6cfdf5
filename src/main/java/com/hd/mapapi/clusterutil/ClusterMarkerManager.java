/*
 * Keeps map markers in groups so that click and drag events on a marker are passed to the listener
 * of the group that added it. A group adds each marker to the map through the shared BaiduMap and
 * records it in its own set and in the manager's marker-to-group map. Clearing the group or
 * removing a marker undoes both records and takes the marker off the map. The manager's listener
 * methods look up that map and forward the event, and do nothing for markers that no group owns.
 */
package com.hd.mapapi.clusterutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClusterMarkerManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener {

  private final BaiduMap baiduMap;

  private final Map<String, MarkerGroup> groupsByKey = new HashMap<String, MarkerGroup>();
  /**
   * Reverse index shared by all groups; every entry must be dropped when its marker leaves the
   * map, or events and removeMarker would still find the old group.
   */
  private final Map<Marker, MarkerGroup> groupsByMarker = new HashMap<Marker, MarkerGroup>();

  public ClusterMarkerManager(BaiduMap baiduMap) {
    this.baiduMap = baiduMap;
  }

  public MarkerGroup createGroup() {
    return new MarkerGroup();
  }

  public boolean removeMarker(Marker marker) {
    MarkerGroup markerGroup = groupsByMarker.get(marker);
    // A marker that no group owns gives false and leaves the map untouched.
    return markerGroup != null && markerGroup.removeMarker(marker);
  }

  /**
   * Non-static, so each group reaches the enclosing manager's map and reverse index.
   */
  public class MarkerGroup {
    private final Set<Marker> markers = new HashSet<Marker>();
    private BaiduMap.OnMarkerClickListener clickListener;
    private BaiduMap.OnMarkerDragListener dragListener;

    MarkerGroup() {
    }

    public Marker addMarker(MarkerOptions markerOptions) {
      Marker marker = (Marker) baiduMap.addOverlay(markerOptions);
      markers.add(marker);
      groupsByMarker.put(marker, this);
      return marker;
    }

    public void clear() {
      // Each marker is taken off the map and out of the reverse index before the set is emptied,
      // so no stale lookup remains.
      for (Marker marker : markers) {
        marker.remove();
        groupsByMarker.remove(marker);
      }
      markers.clear();
    }

    public void setClickListener(BaiduMap.OnMarkerClickListener clickListener) {
      this.clickListener = clickListener;
    }

    boolean removeMarker(Marker marker) {
      // The group's own set decides ownership, so removing a marker a second time returns false
      // and makes no map call.
      if (markers.remove(marker)) {
        groupsByMarker.remove(marker);
        marker.remove();
        return true;
      }
      return false;
    }
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    MarkerGroup markerGroup = groupsByMarker.get(marker);
    // Returns false, leaving the click unconsumed, when the marker has no group or its group has
    // no click listener.
    return markerGroup != null && markerGroup.clickListener != null && markerGroup.clickListener.onMarkerClick(marker);
  }

  @Override
  public void onMarkerDrag(Marker marker) {
    MarkerGroup markerGroup = groupsByMarker.get(marker);
    if (markerGroup != null && markerGroup.dragListener != null) markerGroup.dragListener.onMarkerDrag(marker);
  }

  @Override
  public void onMarkerDragEnd(Marker marker) {
    MarkerGroup markerGroup = groupsByMarker.get(marker);
    if (markerGroup != null && markerGroup.dragListener != null) markerGroup.dragListener.onMarkerDragEnd(marker);
  }

  @Override
  public void onMarkerDragStart(Marker marker) {
    MarkerGroup markerGroup = groupsByMarker.get(marker);
    if (markerGroup != null && markerGroup.dragListener != null) markerGroup.dragListener.onMarkerDragStart(marker);
  }
}
