/*
 * Checks distance-based clustering on a real TextureMapView laid out at 1080×1920, with the
 * ClusterManager registered as the map's status-change and marker-click listener. The test
 * renderer puts each cluster of more than one item under one marker labeled with its size, and
 * leaves single items on their own markers. The test adds three items and clusters them at zoom
 * 18. It then zooms out to 15, relying on the status-change callback to cluster again, taps the
 * cluster marker's screen point, and checks that the listener gets the two-item cluster.
 */
package com.hd.mapapi.clusterutil.item;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.hd.mapapi.clusterutil.item.view.BaseClusterRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Clustering by distance as the nearby map joins it: the manager listens to the map, clusters
 * again when the zoom changes, and a tap on a cluster marker reaches the cluster listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClusterManagerTest {

    /**
     * B differs from A only in latitude and C only in longitude, so each distance runs along one
     * axis.
     */
    private static final LatLng A = new LatLng(22.5400, 114.0500);
    private static final LatLng B = new LatLng(22.5427, 114.0500);   // about 300 m north of A
    private static final LatLng C = new LatLng(22.5400, 114.0986);   // about 5 km east of A

    @Test
    public void clustersNearStationsWhenZoomedOut() {
        Context context = RuntimeEnvironment.getApplication();
        // The map is measured and laid out so that the projection and the tap coordinates refer to
        // a real screen size.
        TextureMapView mapView = new TextureMapView(context);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        BaiduMap map = mapView.getMap();
        ClusterManager<Item> manager = new ClusterManager<>(context, map);
        TestRenderer renderer = new TestRenderer(context, map, manager);
        manager.setRenderer(renderer);
        final List<Cluster<Item>> clicked = new ArrayList<>();
        // Records each tapped cluster for the final checks.
        manager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<Item>() {
            @Override
            public boolean onClusterClick(Cluster<Item> cluster) {
                clicked.add(cluster);
                return false;
            }
        });
        // Through these two registrations the zoom change reaches the manager for reclustering,
        // and the tap reaches the cluster listener.
        map.setOnMapStatusChangeListener(manager);
        map.setOnMarkerClickListener(manager);
        Item a = new Item(A), b = new Item(B), c = new Item(C);

        // The zoom is set before the first cluster() call, so the first pass runs at zoom 18.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(A, 18f));
        manager.addItems(Arrays.asList(a, b, c));
        manager.cluster();
        // Runs work the manager and renderer queued on the main looper before the markers are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // at zoom 18, 300 m is about 325 px: every station has its own marker
        assertNotNull(renderer.getMarker(a));
        assertNotNull(renderer.getMarker(b));
        assertNotNull(renderer.getMarker(c));
        assertEquals(3, markers(map).size());

        // Only the status change can recluster here; the test does not call cluster() again.
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(15f));
        shadowOf(Looper.getMainLooper()).idle();
        // at zoom 15, A and B are about 40 px apart and share one marker; C, 5 km off, stays alone
        assertNull(renderer.getMarker(a));
        assertNull(renderer.getMarker(b));
        assertNotNull(renderer.getMarker(c));
        List<Marker> markers = markers(map);
        assertEquals(2, markers.size());
        // Removing C's marker leaves only the cluster marker in the list.
        markers.remove(renderer.getMarker(c));
        Marker clusterMarker = markers.get(0);

        // Projects the marker's map position to screen pixels so the tap lands on it.
        Point point = map.getProjection().toScreenLocation(clusterMarker.getPosition());
        tap(mapView, point);
        assertEquals(1, clicked.size());
        assertEquals(2, clicked.get(0).getSize());
        assertTrue(clicked.get(0).getItems().containsAll(Arrays.asList(a, b)));
    }

    /**
     * The bounds from 22.0,113.5 to 23.0,114.5 cover all three points, so the query returns every
     * marker the test placed.
     */
    private static List<Marker> markers(BaiduMap map) {
        return map.getMarkersInBounds(new LatLngBounds.Builder()
                .include(new LatLng(22.0, 113.5)).include(new LatLng(23.0, 114.5)).build());
    }

    /**
     * A down and an up at the same point, 50 ms apart, make a short tap on the map view.
     */
    private static void tap(View view, Point point) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
    }

    /**
     * A minimal item with a fixed position and a stock platform star icon.
     */
    private static final class Item implements ClusterItem {
        private final LatLng position;

        Item(LatLng position) {
            this.position = position;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public BitmapDescriptor getIcon() {
            return BitmapDescriptorFactory.fromResource(android.R.drawable.star_on);
        }
    }

    /**
     * Uses the cluster size both as the bucket and as the label text, so a marker shows its item
     * count. shouldRenderAsCluster keeps single items on their own markers, which is why
     * getMarker(c) still finds C after zooming out.
     */
    private static final class TestRenderer extends BaseClusterRenderer<Item> {
        TestRenderer(Context context, BaiduMap map, ClusterManager<Item> manager) {
            super(context, map, manager);
        }

        @Override
        protected int getBucket(Cluster<Item> cluster) {
            return cluster.getSize();
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster<Item> cluster) {
            return cluster.getSize() > 1;
        }

        @Override
        protected Drawable getIcon(Context context) {
            // A solid blue drawable serves as the cluster icon.
            return new ColorDrawable(0xff2196f3);
        }

        @Override
        protected String formatText(int bucket) {
            return String.valueOf(bucket);
        }

        @Override
        protected TextView createTextView(Context context) {
            return new TextView(context);
        }

        @Override
        protected int getTextStyle() {
            return android.R.style.TextAppearance_Small;
        }
    }
}
