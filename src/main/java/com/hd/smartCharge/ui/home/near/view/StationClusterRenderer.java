/*
 * Draws charge-station markers on a Baidu map through hooks overridden from BaseClusterRenderer.
 * Two or more items sharing a cluster appear as one marker labelled with the item count, and a
 * single item is not drawn as a cluster. The marker icon and the label's TextView style come from
 * app resources.
 */
package com.hd.smartCharge.ui.home.near.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.hd.mapapi.clusterutil.item.Cluster;
import com.hd.mapapi.clusterutil.item.ClusterItem;
import com.hd.mapapi.clusterutil.item.ClusterManager;
import com.hd.mapapi.clusterutil.item.view.BaseClusterRenderer;
import com.hd.smartCharge.R;

/**
 * 充电站点聚合标注的渲染器
 */
public final class StationClusterRenderer<T extends ClusterItem> extends BaseClusterRenderer<T> {

    @Override
    protected int getBucket(Cluster<T> cluster) {
        // The bucket is the exact cluster size, not a rounded range, so formatText shows the true
        // count, e.g. twelve stations give "12"; a null cluster gives 0.
        return cluster != null ? cluster.getSize() : 0;
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        // A null cluster counts as size 0 and a one-item cluster gives false, so only sizes of 2
        // or more render as clusters.
        return (cluster != null ? cluster.getSize() : 0) > 1;
    }

    @Override
    protected Drawable getIcon(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_charge_stations_marker);
    }

    @Override
    protected String formatText(int bucket) {
        return String.valueOf(bucket);
    }

    @Override
    protected TextView createTextView(Context context) {
        // The style is passed as defStyleRes in the four-argument constructor, and the same style
        // is also returned by getTextStyle.
        TextView view = new TextView(context, null, 0, R.style.mapTextMarkerStyle);
        view.setId(R.id.text);
        return view;
    }

    @Override
    protected int getTextStyle() {
        return R.style.mapTextMarkerStyle;
    }

    public StationClusterRenderer(Context context, BaiduMap map, ClusterManager<T> clusterManager) {
        super(context, map, clusterManager);
    }
}
