/*
 * Hosts a Baidu TextureMapView and switches it between two display modes. In area mode,
 * showAreaMarkers draws one count marker per area and this view handles marker clicks itself. In
 * station mode, setStations feeds stations into a ClusterManager, which then owns the map's
 * status-change and marker-click listeners. Entering either mode rewires those BaiduMap listeners,
 * so the last of showAreaMarkers or setupClusterManager called decides who receives clicks. User
 * actions, map load and zoom changes are reported through MapCallback, and the host must forward
 * onResume, onPause and onDestroy to keep the map view's lifecycle in step.
 */
package com.hd.smartCharge.ui.home.near.view;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import cn.alrebex.it.common.ui.widget.StatusBarUtils;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.mapapi.clusterutil.item.Cluster;
import com.hd.mapapi.clusterutil.item.ClusterManager;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.near.DistanceUtils;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationAreaBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.bean.StationClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A map view to add marker on the map.
 */
public final class MapContentView extends ConstraintLayout implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMarkerClickListener, ClusterManager.OnClusterClickListener<StationClusterItem>,
        ClusterManager.OnClusterItemClickListener<StationClusterItem>, ClusterManager.OnMapStatusChangeListener {

    private HashMap _$_findViewCache;
    /**
     * Pixel value of 30dp, set in initView; used as fit padding in showAreaMarkers and as the edge
     * band in ensureMarkerVisible.
     */
    private int markerMargin;
    private MapCallback chargeMapCallback;
    /**
     * Station marker currently shown with the enlarged text icon; resetCurrentMarkerIcon restores
     * its plain icon before another one is selected.
     */
    private Marker currentMarker;
    /**
     * Last centre given to setTargetLatLng; setStations zooms back here when locateChanged, and
     * setLocationLatLng compares new locations against it.
     */
    private LatLng targetLatLng;
    /**
     * Kept so clearOverlays can re-add the user's location marker after baiduMap.clear() removes
     * every overlay.
     */
    private OverlayOptions locationOverlay;
    private Marker locationMarker;
    /**
     * Created lazily by setupClusterManager and null until station mode is first entered, hence
     * the null checks in other methods.
     */
    private ClusterManager<StationClusterItem> clusterManager;
    private StationClusterRenderer<StationClusterItem> clusterRenderer;
    private BaiduMap baiduMap;

    public MapContentView(Context context) {
        this(context, null);
    }

    public MapContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Writes the area bean and station type under the two keys that onMarkerClick reads back, so
     * the key strings must match there.
     */
    private Bundle createExtras(int type, ChargeStationAreaBean areaBean) {
        Bundle extras = new Bundle();
        extras.putParcelable("extra_charge_station", areaBean);
        extras.putInt("extra_charge_station_type", type);
        return extras;
    }

    /**
     * Builds the enlarged label icon for a selected station; owner type 2 gets the "other"
     * background, and a null station yields an empty styled TextView.
     */
    private View createStationMarkerView(ChargeStationBean station) {
        TextView markerView = new TextView(getContext(), null, 0, R.style.pileTextMarkerStyle);
        if (station != null) {
            markerView.setBackgroundResource(station.getOwnerType() == 2
                    ? R.drawable.icon_charge_other_marker : R.drawable.icon_charge_piles_marker);
            StringBuilder sb = new StringBuilder();
            // Exactly one label format is chosen: AC and DC counts when both device amounts are
            // positive, DC only when only DC is, otherwise the overall idle/total counts; e.g. AC
            // 4 and DC 0 falls to the last branch.
            if (station.getDeviceAmountAc() > 0 && station.getDeviceAmountDc() > 0) {
                String allPile = getContext().getString(R.string.near_station_all_pile,
                        station.getIdleAmountAc(), station.getDeviceAmountAc(),
                        station.getIdleAmountDc(), station.getDeviceAmountDc()
                );
                sb.append(allPile);
            } else if (station.getDeviceAmountDc() > 0) {
                String quickPile = getContext().getString(R.string.near_station_quick_pile,
                        station.getIdleAmountDc(), station.getDeviceAmountDc());
                sb.append(quickPile);
            } else {
                String slowPile = getContext().getString(R.string.near_station_slow_pile,
                        station.getIdleAmount(), station.getDeviceAmount());
                sb.append(slowPile);
            }
            markerView.setText(sb);
        }
        return markerView;
    }

    private void initView(Context context) {
        // The layout must be inflated before initMap, which looks up charge_map_view from it.
        inflate(context, R.layout.layout_near_map_content, this);
        initMap();
        ((AppCompatImageView) _$_findCachedViewById(R.id.iv_location)).setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public void onClick(View v) {
                if (chargeMapCallback != null) {
                    // The locate button passes true, while onMapLoaded passes false, so the host
                    // can tell a user tap from the automatic first request.
                    chargeMapCallback.onLocateRequested(true);
                }
                RalsaLioAutoTrackHelper.trackViewOnClick(v);
            }
        });
        markerMargin = DisplayUtils.dpToPx(30.0f);
    }

    private void initMap() {
        ((TextureMapView) _$_findCachedViewById(R.id.charge_map_view)).showScaleControl(true);
        ((TextureMapView) _$_findCachedViewById(R.id.charge_map_view)).showZoomControls(false);
        baiduMap = ((TextureMapView) _$_findCachedViewById(R.id.charge_map_view)).getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setMyLocationEnabled(false);
        // Turns off compass, tilt, rotation and double-tap centre zoom; each setting re-reads
        // getUiSettings and is skipped when it returns null.
        UiSettings mUiSettings = baiduMap.getUiSettings();
        if (mUiSettings != null) {
            mUiSettings.setCompassEnabled(false);
        }
        mUiSettings = baiduMap.getUiSettings();
        if (mUiSettings != null) {
            mUiSettings.setOverlookingGesturesEnabled(false);
        }
        mUiSettings = baiduMap.getUiSettings();
        if (mUiSettings != null) {
            mUiSettings.setRotateGesturesEnabled(false);
        }
        mUiSettings = baiduMap.getUiSettings();
        if (mUiSettings != null) {
            mUiSettings.setEnlargeCenterWithDoubleClickEnable(false);
        }
    }

    /**
     * Swaps currentMarker's icon for the text label and raises its z-index to 2, above area
     * markers (1) and the location marker (0). The extra info is replaced with only the owner
     * type, which resetCurrentMarkerIcon reads later to pick the plain icon; a null station stores
     * 0. Nothing happens when currentMarker is null.
     */
    private void setMarkerCustomIcon(ChargeStationBean station) {
        if (currentMarker != null) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(createStationMarkerView(station));
            currentMarker.setIcon(bitmapDescriptor);
            currentMarker.setZIndex(2);
            Bundle mExtraInfo = new Bundle();
            mExtraInfo.putInt("extra_charge_station_type",
                    station != null ? station.getOwnerType() : 0);
            currentMarker.setExtraInfo(mExtraInfo);
        }
    }

    /**
     * 显示区域内趴的数量
     * @param stationType Charge station type.
     * @param areaChargeStations Charge station data to be shown.
     */
    public final void showAreaMarkers(int stationType, List<ChargeStationAreaBean> areaChargeStations) {
        // Clearing first drops station and area markers; clearOverlays puts the location marker
        // back.
        clearOverlays();
        // Detaches the cluster manager from status changes and clicks and makes this view the
        // click listener, so onMarkerClick handles area markers.
        baiduMap.setOnMapStatusChangeListener(null);
        baiduMap.removeMarkerClickListener(clusterManager);
        baiduMap.setOnMarkerClickListener(this);
        final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        if (areaChargeStations != null) {
            for (ChargeStationAreaBean station : areaChargeStations) {
                bounds.include(station.getLatLng());
                // Each area marker carries its bean and the given stationType in extra info for
                // onMarkerClick.
                baiduMap.addOverlay(new MarkerOptions().position(station.getLatLng())
                        .zIndex(1).extraInfo(createExtras(stationType, station))
                        .icon(BitmapDescriptorFactory.fromView(createCountMarkerView(station.getStationCount()))));
            }
        }
        LatLngBounds boundsLatLngBounds = bounds.build();
        // Padding is passed as left, top, right, bottom: with markerMargin of 30dp that is 15dp,
        // 60dp, 15dp and 30dp around the bounds of all areas.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(
                boundsLatLngBounds, markerMargin / 2, markerMargin * 2, markerMargin / 2, markerMargin
        );
        animateMap(update);
    }

    /**
     * 显示当前地点需要显示的icon
     * @param stations Charge station data to be shown.
     * @param locateChanged Indicates if the mLocateChanged location has changed.
     */
    public final void setStations(List<ChargeStationBean> stations, boolean locateChanged) {
        // setupClusterManager clears earlier items and rewires listeners, so each call replaces
        // the station set instead of adding to it.
        setupClusterManager();
        List<StationClusterItem> stationClusterItems = new ArrayList<>();
        if (stations != null) {
            for (ChargeStationBean station : stations) {
                StationClusterItem clusterItem = new StationClusterItem(station);
                stationClusterItems.add(clusterItem);
            }
        }
        if (clusterManager != null) {
            clusterManager.addItems(stationClusterItems);
        }
        if (clusterManager != null) {
            // Items are only rendered once cluster() runs after addItems.
            clusterManager.cluster();
        }
        // When the location changed, the camera returns to targetLatLng at zoom 16.
        if (locateChanged) {
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(targetLatLng, 16.0f);
            animateMap(update);
        }
    }

    @Override
    public boolean onClusterClick(Cluster<StationClusterItem> cluster) {
        if (cluster != null) {
            Collection<StationClusterItem> clusterItems = cluster.getItems();
            if (clusterItems != null) {
                LatLngBounds.Builder bounds = new LatLngBounds.Builder();
                for (StationClusterItem item : clusterItems) {
                    bounds.include(item.getPosition());
                }
                LatLngBounds boundsLatLngBounds = bounds.build();
                TextureMapView mapView = (TextureMapView) _$_findCachedViewById(R.id.charge_map_view);
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(
                        boundsLatLngBounds, mapView.getWidth(), mapView.getHeight()
                );
                animateMap(update);
            }
        }
        return false;
    }

    @Override
    public boolean onClusterItemClick(StationClusterItem item) {
        if (item != null) {
            resetCurrentMarkerIcon();
            currentMarker = clusterRenderer != null ? clusterRenderer.getMarker(item) : null;
            setMarkerCustomIcon(item.getStation());
            if (chargeMapCallback != null) {
                chargeMapCallback.onMarkerSelected(item.getStation());
            }
        }
        return false;
    }

    /**
     * The manager and renderer are built only once; later calls just clear items. Either way the
     * manager becomes the map's status-change and click listener and this view is removed as click
     * listener, undoing showAreaMarkers.
     */
    public final void setupClusterManager() {
        if (clusterManager == null) {
            clusterManager = new ClusterManager<>(getContext(), baiduMap);
            Context context = getContext();
            // Throws when getContext() returns null.
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            clusterRenderer = new StationClusterRenderer<>(context, baiduMap, clusterManager);
            clusterManager.setRenderer(clusterRenderer);
            clusterManager.setOnClusterClickListener(this);
            clusterManager.setOnClusterItemClickListener(this);
            // The manager forwards map status changes to onMapStatusChange, which reports the
            // zoom.
            clusterManager.setOnMapStatusChangeListener(this);
        } else {
            clusterManager.clearItems();
        }
        baiduMap.setOnMapStatusChangeListener(clusterManager);
        baiduMap.removeMarkerClickListener(this);
        baiduMap.setOnMarkerClickListener(clusterManager);
    }

    /**
     * Recentres on the selected marker when its screen point lies within markerMargin of the left,
     * right or top edge, or below bottom = screen height - header top - bottomPadding. E.g. height
     * 2000, top 200, padding 600 gives bottom 1200, so a marker at y 1300 triggers recentring.
     */
    public final void ensureMarkerVisible(int bottomPadding) {
        if (currentMarker != null) {
            Projection projection = baiduMap.getProjection();
            Point point = projection.toScreenLocation(currentMarker != null ? currentMarker.getPosition() : null);
            int top = getTopPixelY();
            int bottom = DisplayUtils.getScreenHeight() - top - bottomPadding;
            if (point.x <= markerMargin || point.x >= DisplayUtils.getScreenWidth() - markerMargin
                    || point.y <= markerMargin || point.y >= bottom) {
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(currentMarker != null ? currentMarker.getPosition() : null);
                animateMap(update);
            }
        }
    }

    /**
     * Status bar height plus the header dimension, the band at the top of the screen above the
     * map.
     */
    private int getTopPixelY() {
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
        int headerHeight = getResources().getDimensionPixelOffset(R.dimen.header_height);
        return statusBarHeight + headerHeight;
    }

    /**
     * Caches views by id on first lookup; a cached null reads as absent, so a missing id is
     * searched again on each call.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    public final void onResume() {
        TextureMapView mapView = (TextureMapView) _$_findCachedViewById(R.id.charge_map_view);
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public final void onPause() {
        TextureMapView mapView = (TextureMapView) _$_findCachedViewById(R.id.charge_map_view);
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Turns the custom map style off again (onMapLoaded turns it on), destroys the map and cluster
     * manager, and drops the marker and callback so no further events reach the host.
     */
    public final void onDestroy() {
        MapView.setMapCustomEnable(false);
        TextureMapView mapView = (TextureMapView) _$_findCachedViewById(R.id.charge_map_view);
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (clusterManager != null) {
            clusterManager.destroy();
        }
        currentMarker = null;
        chargeMapCallback = null;
    }

    /**
     * 清理覆盖物
     */
    public final void clearOverlays() {
        baiduMap.clear();
        if (clusterManager != null) {
            clusterManager.clearItems();
        }
        if (locationOverlay != null) {
            // The fresh Marker instance replaces the one removed by clear(), keeping
            // locationMarker valid for later removal.
            locationMarker = (Marker) baiduMap.addOverlay(locationOverlay);
        }
    }

    /**
     * Lowers the marker to z-index 0 and picks the plain icon from the owner type saved by
     * setMarkerCustomIcon: type 2 gets the "other" icon, anything else or missing extra info the
     * default; currentMarker itself is kept.
     */
    public final void resetCurrentMarkerIcon() {
        if (currentMarker != null) {
            currentMarker.setZIndex(0);
            Bundle mExtraInfo = currentMarker.getExtraInfo();
            Integer stationType = mExtraInfo != null ? mExtraInfo.getInt("extra_charge_station_type", 0) : null;
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(
                    stationType != null && stationType == 2 ? R.drawable.icon_map_desc_other : R.drawable.icon_charge_station_marker);
            currentMarker.setIcon(bitmapDescriptor);
        }
    }

    private View createCountMarkerView(int count) {
        TextView markerView = new TextView(getContext(), null, 0, R.style.mapTextMarkerStyle);
        markerView.setText(String.valueOf(count));
        return markerView;
    }

    /**
     * Every camera change in this view goes through here and is animated.
     */
    private void animateMap(MapStatusUpdate update) {
        baiduMap.animateMapStatus(update);
    }

    /**
     * {@link BaiduMap.OnMapLoadedCallback}
     */
    @Override
    public void onMapLoaded() {
        // Custom map styling is enabled only once the map has loaded, then the host is asked for a
        // location with false.
        MapView.setMapCustomEnable(true);
        if (chargeMapCallback != null) {
            chargeMapCallback.onLocateRequested(false);
        }
    }

    /**
     * {@link BaiduMap.OnMarkerClickListener}
     * Area charge station
     * @param marker The marker on the map that was clicked.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reads what createExtras stored; type defaults to 3 when absent. Markers without an area
        // bean, such as the location marker, trigger no callback.
        if (marker != null) {
            Bundle mExtraInfo = marker.getExtraInfo();
            if (mExtraInfo != null) {
                int stationType = mExtraInfo.getInt("extra_charge_station_type", 3);
                ChargeStationAreaBean station = mExtraInfo.getParcelable("extra_charge_station");
                if (station != null && chargeMapCallback != null) {
                    chargeMapCallback.onMarkerClicked(stationType, station);
                }
            }
        }
        return false;
    }

    /**
     * {@link ClusterManager.OnMapStatusChangeListener}
     * @param mapStatus The MapStatus.
     */
    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        if (chargeMapCallback != null) {
            chargeMapCallback.onZoomChanged(mapStatus.zoom);
        }
    }

    public final void setChargeMapCallback(MapCallback chargeMapCallback) {
        this.chargeMapCallback = chargeMapCallback;
    }

    /**
     * Skips locations DistanceUtils treats as the same as the current target. Otherwise recentres,
     * and for a non-null location rebuilds the overlay, removing the previous marker so only one
     * location marker remains; a null location just zooms.
     */
    public final void setLocationLatLng(LatLng location) {
        if (!DistanceUtils.isSameLocation(targetLatLng, location)) {
            setTargetLatLng(location);
            if (location != null) {
                locationOverlay = new MarkerOptions().position(location).zIndex(0)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_my_location));
                if (locationMarker != null) {
                    locationMarker.remove();
                }
                locationMarker = (Marker) baiduMap.addOverlay(locationOverlay);
            }
        }
    }

    /**
     * Animates to the target at zoom 16, or when null only sets zoom 16 around the current centre.
     */
    public final void setTargetLatLng(LatLng targetLatLng) {
        this.targetLatLng = targetLatLng;
        final MapStatusUpdate update;
        if (targetLatLng != null) {
            update = MapStatusUpdateFactory.newLatLngZoom(targetLatLng, 16.0f);
        } else {
            update = MapStatusUpdateFactory.zoomTo(16.0f);
        }
        animateMap(update);
    }
    public interface MapCallback {

        void onMarkerClicked(Integer stationType, ChargeStationAreaBean station);

        void onZoomChanged(float zoom);

        void onLocateRequested(boolean moveTo);

        void onMarkerSelected(ChargeStationBean station);
    }

    public static final Companion Companion = new Companion(null);
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
