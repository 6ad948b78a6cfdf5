/*
 * Keeps a list of map items, groups them by on-screen distance into clusters, and passes the
 * clusters to a replaceable renderer that draws them as markers. Clustering runs on cluster() and
 * again when a map move ends at a zoom other than the last clustered one. Items added later appear
 * only at the next clustering. Marker clicks arrive through onMarkerClick and go to the marker
 * manager. The two group listeners set in the constructor look up the cluster or item in the
 * renderer and pass it to the user's listener.
 */
package com.hd.mapapi.clusterutil.item;

import android.content.Context;
import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.hd.mapapi.clusterutil.ClusterMarkerManager;
import com.hd.mapapi.clusterutil.item.view.BaseClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Groups its items into clusters of items lying within 100dp of each other on screen at the
 * map's zoom, and hands the clusters to its renderer. It clusters again when the zoom changes.
 * Register it as the map's status-change and marker-click listener; markers go through a
 * ClusterMarkerManager, one group for cluster markers and one for single items.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {

  private static final int MAX_DISTANCE_DP = 100;

  private final BaiduMap baiduMap;
  private final ClusterMarkerManager markerManager;
  private final ClusterMarkerManager.MarkerGroup clusterMarkers;
  private final ClusterMarkerManager.MarkerGroup itemMarkers;
  private final List<T> items = new ArrayList<T>();
  private final float maxDistance;
  private BaseClusterRenderer<T> renderer;
  private OnClusterClickListener<T> clusterClickListener;
  private OnClusterItemClickListener<T> clusterItemClickListener;
  private OnMapStatusChangeListener mapStatusChangeListener;
  /**
   * Zoom of the last clustering. The value -1 marks that the current items have not been clustered
   * yet.
   */
  private float clusteredZoom = -1;

  public ClusterManager(Context context, BaiduMap baiduMap) {
    this.baiduMap = baiduMap;
    // Converts the 100dp radius to pixels because distances are measured between projected screen
    // points. For example, at density 3 an item within 300px of a cluster's first item joins it.
    this.maxDistance = MAX_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
    markerManager = new ClusterMarkerManager(baiduMap);
    clusterMarkers = markerManager.createGroup();
    itemMarkers = markerManager.createGroup();
    clusterMarkers.setClickListener(new BaiduMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        // Returns false, leaving the click unhandled, when no listener or renderer is set.
        // Otherwise the listener's answer is returned.
        return clusterClickListener != null && renderer != null
            && clusterClickListener.onClusterClick(renderer.getCluster(marker));
      }
    });
    itemMarkers.setClickListener(new BaiduMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        return clusterItemClickListener != null && renderer != null
            && clusterItemClickListener.onClusterItemClick(renderer.getClusterItem(marker));
      }
    });
  }

  public ClusterMarkerManager.MarkerGroup getClusterMarkerGroup() {
    return clusterMarkers;
  }

  public ClusterMarkerManager.MarkerGroup getItemMarkerGroup() {
    return itemMarkers;
  }

  public void setRenderer(BaseClusterRenderer<T> renderer) {
    // The old renderer's markers are removed because every renderer draws into the same two marker
    // groups. The new renderer shows nothing until the next cluster().
    if (this.renderer != null) {
      this.renderer.clearMarkers();
    }
    this.renderer = renderer;
  }

  public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
    this.clusterClickListener = listener;
  }

  public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
    this.clusterItemClickListener = listener;
  }

  public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
    this.mapStatusChangeListener = listener;
  }

  public void addItems(Collection<T> newItems) {
    // Only stores the items. They reach the map at the next cluster() or at the next move that
    // ends on a new zoom.
    items.addAll(newItems);
  }

  /**
   * Drops the items and their markers.
   */
  public void clearItems() {
    items.clear();
    if (renderer != null) {
      renderer.clearMarkers();
    }
    // Reset so that, after new items are added, the next finished map move re-clusters even at an
    // unchanged zoom.
    clusteredZoom = -1;
  }

  /**
   * Clusters the items at the map's present zoom and has the renderer show the clusters.
   */
  public void cluster() {
    // Recorded so onMapStatusChangeFinish can skip moves that keep this zoom, such as pans, which
    // leave screen distances between items unchanged.
    clusteredZoom = baiduMap.getMapStatus().zoom;
    List<Cluster<T>> clusters = computeClusters(baiduMap.getProjection());
    if (renderer != null) {
      renderer.onClustersChanged(clusters);
    }
  }

  public void destroy() {
    // clearItems also removes the renderer's markers and resets clusteredZoom. The renderer itself
    // stays set.
    clearItems();
    clusterClickListener = null;
    clusterItemClickListener = null;
    mapStatusChangeListener = null;
  }

  /**
   * Each item not yet taken, in the order added, starts a cluster and takes every untaken item
   * within the distance of it; items without a position are left out.
   */
  private List<Cluster<T>> computeClusters(Projection projection) {
    // placed and points share indexes, so each item's screen point is projected once per
    // clustering.
    List<T> placed = new ArrayList<T>();
    List<Point> points = new ArrayList<Point>();
    for (T item : items) {
      if (item.getPosition() != null) {
        placed.add(item);
        points.add(projection.toScreenLocation(item.getPosition()));
      }
    }
    boolean[] taken = new boolean[placed.size()];
    List<Cluster<T>> clusters = new ArrayList<Cluster<T>>();
    // Greedy pass: distances are measured from the cluster's first item, not from its mean, so the
    // result depends on the order of addition. For example, with maxDistance 300 and A at x=0, B
    // at 250 and C at 500, the pass gives {A,B} and {C}, even though C is within 300 of B.
    for (int i = 0; i < placed.size(); i++) {
      if (taken[i]) continue;
      taken[i] = true;
      StaticCluster<T> cluster = new StaticCluster<T>();
      cluster.items.add(placed.get(i));
      Point center = points.get(i);
      for (int j = i + 1; j < placed.size(); j++) {
        Point point = points.get(j);
        if (!taken[j] && Math.hypot(point.x - center.x, point.y - center.y) <= maxDistance) {
          taken[j] = true;
          cluster.items.add(placed.get(j));
        }
      }
      clusters.add(cluster);
    }
    return clusters;
  }

  @Override
  public void onMapStatusChangeStart(MapStatus status) {
  }

  @Override
  public void onMapStatusChange(MapStatus status) {
    // Every intermediate move is only forwarded to the optional listener. Clustering waits for the
    // move to finish.
    if (mapStatusChangeListener != null) {
      mapStatusChangeListener.onMapStatusChange(status);
    }
  }

  @Override
  public void onMapStatusChangeFinish(MapStatus status) {
    // Clusters again only when the finished move changed the zoom and there is something to
    // cluster.
    if (status.zoom != clusteredZoom && !items.isEmpty()) {
      cluster();
    }
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    // Every map marker click goes to the marker manager, and its result tells the map whether the
    // click was handled.
    return markerManager.onMarkerClick(marker);
  }

  public interface OnClusterClickListener<T extends ClusterItem> {
    boolean onClusterClick(Cluster<T> cluster);
  }

  public interface OnClusterItemClickListener<T extends ClusterItem> {
    boolean onClusterItemClick(T item);
  }

  public interface OnMapStatusChangeListener {
    void onMapStatusChange(MapStatus mapStatus);
  }

  /**
   * A cluster reported at the mean position of its items.
   */
  private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
    private final List<T> items = new ArrayList<T>();

    @Override
    public LatLng getPosition() {
      // Plain mean of the item coordinates. For example, items at latitudes 30 and 32 give 31.
      // computeClusters only adds items that have a position and never builds an empty cluster.
      double latitude = 0;
      double longitude = 0;
      for (T item : items) {
        latitude += item.getPosition().latitude;
        longitude += item.getPosition().longitude;
      }
      return new LatLng(latitude / items.size(), longitude / items.size());
    }

    @Override
    public Collection<T> getItems() {
      // Read-only view, so renderers and listeners can't change a cluster's members.
      return Collections.unmodifiableList(items);
    }

    @Override
    public int getSize() {
      return items.size();
    }
  }
}
