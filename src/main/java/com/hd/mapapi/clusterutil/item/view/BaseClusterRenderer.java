package com.hd.mapapi.clusterutil.item.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.hd.mapapi.clusterutil.item.Cluster;
import com.hd.mapapi.clusterutil.item.ClusterItem;
import com.hd.mapapi.clusterutil.item.ClusterManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the clusters of a ClusterManager: a cluster that shouldRenderAsCluster gets one marker, a
 * label with formatText(getBucket(cluster)) on the getIcon background; the items of any other
 * cluster get a marker each with their own icon. Subclasses choose the bucket, label and icon.
 */
public abstract class BaseClusterRenderer<T extends ClusterItem> {

  private final Context context;
  private final ClusterManager<T> clusterManager;
  private final Map<T, Marker> markersByItem = new HashMap<T, Marker>();
  private final Map<Marker, T> itemsByMarker = new HashMap<Marker, T>();
  private final Map<Marker, Cluster<T>> clustersByMarker = new HashMap<Marker, Cluster<T>>();

  public BaseClusterRenderer(Context context, BaiduMap map, ClusterManager<T> clusterManager) {
    this.context = context;
    this.clusterManager = clusterManager;
  }

  protected abstract int getBucket(Cluster<T> cluster);

  protected abstract boolean shouldRenderAsCluster(Cluster<T> cluster);

  protected abstract Drawable getIcon(Context context);

  protected abstract String formatText(int bucket);

  protected abstract TextView createTextView(Context context);

  protected abstract int getTextStyle();

  /**
   * The marker of an item shown on its own; null when the item is inside a cluster marker.
   */
  public Marker getMarker(T item) {
    return markersByItem.get(item);
  }

  public Cluster<T> getCluster(Marker marker) {
    return clustersByMarker.get(marker);
  }

  public T getClusterItem(Marker marker) {
    return itemsByMarker.get(marker);
  }

  /**
   * Replaces the markers shown with markers for these clusters.
   */
  public void onClustersChanged(Collection<Cluster<T>> clusters) {
    clearMarkers();
    for (Cluster<T> cluster : clusters) {
      if (shouldRenderAsCluster(cluster)) {
        Marker marker = clusterManager.getClusterMarkerGroup().addMarker(new MarkerOptions()
            .position(cluster.getPosition())
            .icon(BitmapDescriptorFactory.fromView(createClusterView(cluster))));
        clustersByMarker.put(marker, cluster);
      } else {
        for (T item : cluster.getItems()) {
          Marker marker = clusterManager.getItemMarkerGroup().addMarker(new MarkerOptions()
              .position(item.getPosition())
              .icon(item.getIcon()));
          markersByItem.put(item, marker);
          itemsByMarker.put(marker, item);
        }
      }
    }
  }

  public void clearMarkers() {
    clusterManager.getClusterMarkerGroup().clear();
    clusterManager.getItemMarkerGroup().clear();
    markersByItem.clear();
    itemsByMarker.clear();
    clustersByMarker.clear();
  }

  private View createClusterView(Cluster<T> cluster) {
    TextView textView = createTextView(context);
    TextViewCompat.setTextAppearance(textView, getTextStyle());
    textView.setBackground(getIcon(context));
    textView.setText(formatText(getBucket(cluster)));
    return textView;
  }
}
