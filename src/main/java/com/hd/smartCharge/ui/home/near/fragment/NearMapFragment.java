/*
 * Shows nearby charging stations on a map inside a parent NearMainFragment. The parent feeds it a
 * device location or a chosen city. The fragment then centres MapContentView and asks
 * StationDataPresenter for stations or areas, and the presenter answers through the show* view
 * methods. Tapping a marker opens NearStationDialog with the station details; collecting a station
 * needs login, which comes back through onActivityResult. Map state lives in shared fields:
 * currentLatLng, zoomLevel, fitBounds, the filter values and filterChanged. Views are reached
 * through a per-view cache that onDestroyView clears. Visibility is driven by setUserVisibleHint,
 * which resumes or pauses the map.
 */
package com.hd.smartCharge.ui.home.near.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.fragment.MvpFragment;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.ui.home.near.DistanceUtils;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationAreaBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.bean.CityListBean;
import com.hd.smartCharge.ui.home.near.bottomsheet.NearStationDialog;
import com.hd.smartCharge.ui.home.near.contract.NearStationContract;
import com.hd.smartCharge.ui.home.near.presenter.StationDataPresenter;
import com.hd.smartCharge.ui.home.near.station.StationRepository;
import com.hd.smartCharge.ui.home.near.view.MapContentView;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.sdk.HDSdkManager;

import cn.alrebex.it.hdtoolkits.phone.PhoneUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;

public final class NearMapFragment extends MvpFragment implements NearStationContract.NearStationView,
        NearStationDialog.StationActionListener, MapContentView.MapCallback {
    public static final Companion Companion = new Companion();

    // 地图定位请求的坐标
    private LatLng locationLatLng;
    /**
     * Centre used for every station request. It is set from a location fix, a selected city or a
     * tapped area marker; while it is null, requests send 0.0 for both coordinates.
     */
    private LatLng currentLatLng;
    /**
     * City chosen through the parent. A new location fix or a tapped area marker clears it, and
     * after that moveMapToCity does nothing.
     */
    private CityListBean.CityBean selectedCity;
    /**
     * Station detail sheet built in onAttach and dropped in onDetach, so every use checks it for
     * null.
     */
    private NearStationDialog filterDialog;
    /**
     * Passed to the login screen and matched again in onActivityResult.
     */
    private final int loginRequestCode = 0x1234;
    /**
     * Station whose collect tap needed a login. It is replayed after a successful login and is
     * never cleared afterwards.
     */
    private ChargeStationBean pendingStation;
    // 当前地图的缩放等级
    private int zoomLevel;
    // 地区变化时，地图位置需要重新调整
    private boolean fitBounds = true;
    // 充电站类型
    private int filterType = -1;
    // 充电站排序
    private int filterSort = -1;
    // 充电站过滤条件变更时需要重新加载数据
    private boolean filterChanged;
    // 是否已处理过定位回调，重新可见时需要刷新地图
    private boolean needsRefresh;
    /**
     * Created on first lookup by findViewCached. It maps a view id to its view and must be emptied
     * when the view hierarchy goes away.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Delegates to newPresenter. Every StationDataPresenter cast in this class relies on that
     * method returning that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void bindViews(View view) {
        // Routes map callbacks to this fragment. The customer-service tap goes through the
        // permission check first, and the filter tap opens the parent's filter. Each tap is
        // reported to the analytics helper after it is handled.
        super.bindViews(view);
        MapContentView mapView = (MapContentView) view.findViewById(R.id.view_map_content);
        if (mapView != null) {
            mapView.setChargeMapCallback(this);
        }
        AppCompatImageView customerService = (AppCompatImageView) view.findViewById(R.id.iv_customer_service);
        if (customerService != null) {
            customerService.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View clicked) {
                    CallPermissionKt.requestCallPermissionWithPermissionCheck(NearMapFragment.this);
                    RalsaLioAutoTrackHelper.trackViewOnClick(clicked);
                }
            });
        }
        AppCompatImageView searchFilter = (AppCompatImageView) view.findViewById(R.id.iv_search_filter);
        if (searchFilter != null) {
            searchFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View clicked) {
                    NearMainFragment parent = (NearMainFragment) NearMapFragment.this.getParentFragment();
                    if (parent != null) {
                        parent.showFilter();
                    }
                    RalsaLioAutoTrackHelper.trackViewOnClick(clicked);
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Builds the sheet from the attach context so it exists before any view does. The dismiss
        // listener restores the icon of the marker that was highlighted.
        filterDialog = new NearStationDialog(context);
        NearStationDialog dialog = filterDialog;
        if (dialog != null) {
            dialog.setListener(this);
        }
        NearStationDialog dialog1 = filterDialog;
        if (dialog1 != null) {
            dialog1.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    MapContentView mapView = (MapContentView) NearMapFragment.this.findViewCached(R.id.view_map_content);
                    if (mapView != null) {
                        mapView.resetCurrentMarkerIcon();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the visibility hint again so that resuming the map and re-centring also happen
        // when the fragment comes back already visible.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is fetched while the cache still holds it, then destroyed. needsRefresh is reset
        // so a rebuilt view does not re-centre until a locate request sets it again.
        MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
        if (mapView != null) {
            mapView.onDestroy();
        }
        needsRefresh = false;
        clearViewCache();
    }

    /**
     * The dialog made in onAttach lives until detach, so a rebuilt view still shows stations.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        NearStationDialog dialog = filterDialog;
        if (dialog != null) {
            dialog.clearListener();
        }
        filterDialog = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Acts only while added. Becoming visible resumes the map, syncs the filter icon and
        // re-centres on the city once a locate request has set needsRefresh. Becoming hidden
        // pauses the map and closes the detail sheet.
        if (isAdded()) {
            if (isVisibleToUser) {
                MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
                if (mapView != null) {
                    mapView.onResume();
                }
                updateFilterIcon();
                if (needsRefresh) {
                    moveMapToCity();
                }
            } else {
                MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
                if (mapView != null) {
                    mapView.onPause();
                }
                NearStationDialog dialog = filterDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_near_map;
    }

    /**
     * 选择某一区
     */
    private void selectArea(ChargeStationAreaBean cityBean) {
        // Copies the area's id, coordinates and name into a CityBean. It tells the repository's
        // listener first, then the parent; nothing happens when there is no parent.
        NearMainFragment parent = (NearMainFragment) getParentFragment();
        if (parent != null) {
            CityListBean.CityBean city = new CityListBean.CityBean();
            city.setId(cityBean.getId());
            city.setLat(cityBean.getLat());
            city.setLng(cityBean.getLng());
            city.setName(cityBean.getName());
            StationRepository.CityChangeListener cityChangeListener = StationRepository.INSTANCE.getCityChangeListener();
            if (cityChangeListener != null) {
                cityChangeListener.onCityChanged(city);
            }
            parent.selectCity(city);
        }
    }

    /**
     * 展示详情
     */
    private void showStationInfo(ChargeStationBean station) {
        // 展示内容
        NearStationDialog dialog = filterDialog;
        // The sheet is shown first and receives the location and station before fillStationDetails
        // runs, so the details are filled from both values.
        if (dialog != null) {
            dialog.show();
        }
        NearStationDialog dialog1 = filterDialog;
        if (dialog1 != null) {
            dialog1.setLocation(locationLatLng);
        }
        NearStationDialog dialog2 = filterDialog;
        if (dialog2 != null) {
            dialog2.setStation(station);
        }
        NearStationDialog dialog3 = filterDialog;
        if (dialog3 != null) {
            dialog3.hideNavi();
        }
        NearStationDialog dialog4 = filterDialog;
        if (dialog4 != null) {
            dialog4.fillStationDetails();
        }
    }

    /**
     * 更新过滤按钮
     */
    private void updateFilterIcon() {
        AppCompatImageView searchFilter = (AppCompatImageView) findViewCached(R.id.iv_search_filter);
        if (searchFilter != null) {
            // A value of -1 means no type or sort was chosen. The selected state set here is read
            // again in showStationList to pick the empty-result message.
            searchFilter.setSelected(filterType != -1 || filterSort != -1);
        }
    }

    /**
     * 地图移动到某个位置
     */
    private void moveMapToCity() {
        // Without a city there is nothing to do. If the filters are unchanged and the distance
        // from the current centre to the city is 20 or less, it returns without reloading. For
        // example, a city equal to the current centre gives 0 and returns. A city id of 0 or below
        // is shown as a location point; a positive id is shown as a target.
        CityListBean.CityBean city = selectedCity;
        if (city != null) {
            if (!filterChanged) {
                LatLng latLng = currentLatLng;
                if (latLng != null && !(DistanceUtils.distanceBetween(latLng, city.getLatLng()) > 20)) {
                    return;
                }
            }
            currentLatLng = selectedCity != null ? selectedCity.getLatLng() : null;
            if ((selectedCity != null ? selectedCity.getId() : 0L) <= 0L) {
                MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
                if (mapView != null) {
                    mapView.setLocationLatLng(currentLatLng);
                }
            } else {
                MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
                if (mapView != null) {
                    mapView.setTargetLatLng(currentLatLng);
                }
            }
            refreshStations();
        }
    }

    /**
     * 刷新数据
     */
    private void refreshStations() {
        // The loading indicator is hidden again in showStationList or showNearbyError.
        showLoading();
        requestStations();
    }

    /**
     * 请求充电站列表
     */
    private void requestStations() {
        // Clears filterChanged even when there is no presenter. Resetting zoomLevel to 0 makes the
        // next onZoomChanged only record a baseline. fitBounds set to true lets the result re-fit
        // the map, and the request uses the default zoom level.
        filterChanged = false;
        StationDataPresenter stationPresenter = (StationDataPresenter) this.presenter;
        if (stationPresenter != null) {
            fitBounds = true;
            zoomLevel = 0;
            LatLng latLng = currentLatLng;
            double latitude = latLng != null ? latLng.latitude : 0.0;
            LatLng latLng1 = currentLatLng;
            // 使用默认缩放值
            stationPresenter.loadNearbyStations(latitude, latLng1 != null ? latLng1.longitude : 0.0,
                    DistanceUtils.zoomToLevel(), Integer.valueOf(filterType), Integer.valueOf(filterSort));
        }
    }

    /**
     * 地图的等级回调
     */
    @Override
    public void onZoomChanged(float zoom) {
        // The first callback after a request only stores the level. After that, only a larger
        // level reloads, and it does so without re-fitting. Example: with a baseline of 3, zooming
        // to 5 reloads at 5; going back to 4 does nothing because 4 is not above 5.
        if (zoomLevel <= 0) {
            zoomLevel = DistanceUtils.zoomToLevel(zoom);
            return;
        }
        int newZoom = DistanceUtils.zoomToLevel(zoom);
        if (newZoom > zoomLevel) {
            zoomLevel = newZoom;
            fitBounds = false;
            StationDataPresenter stationPresenter = (StationDataPresenter) this.presenter;
            if (stationPresenter != null) {
                LatLng latLng = currentLatLng;
                double latitude = latLng != null ? latLng.latitude : 0.0;
                LatLng latLng1 = currentLatLng;
                stationPresenter.loadNearbyStations(latitude, latLng1 != null ? latLng1.longitude : 0.0, newZoom,
                        Integer.valueOf(filterType), Integer.valueOf(filterSort));
            }
        }
    }

    @Override
    public void onHeightChanged(int height) {
        // Forwards the reported height to the map's ensureMarkerVisible.
        MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
        if (mapView != null) {
            mapView.ensureMarkerVisible(height);
        }
    }

    /**
     * 更改过滤条件
     */
    public final void applyFilter(int stationType, int sortType, boolean interval) {
        // filterChanged forces the next moveMapToCity to reload even when the map is already near
        // the city. Passing interval as true reloads at once.
        filterType = stationType;
        filterSort = sortType;
        filterChanged = true;
        updateFilterIcon();
        if (interval) {
            refreshStations();
        }
    }

    /**
     * Stores the filters only; the reload waits for the next move or request.
     */
    public final void applyFilter(int stationType, int sortType) {
        applyFilter(stationType, sortType, false);
    }

    /**
     * 定位回调
     */
    public final void onLocationReceived(BDLocation location) {
        // Clears the selected city before anything else. A valid fix shows the filter bar, becomes
        // the centre and loads stations. An invalid fix with no earlier centre hides the bar,
        // clears the location marker and loads the area list instead. An invalid fix with a centre
        // already set changes nothing more.
        selectedCity = null;
        if (DistanceUtils.isValidLocation(location)) {
            LinearLayout filterLayout = (LinearLayout) findViewCached(R.id.layout_map_filter);
            if (filterLayout != null) {
                filterLayout.setVisibility(View.VISIBLE);
            }
            locationLatLng = new LatLng(location != null ? location.getLatitude() : 0.0,
                    location != null ? location.getLongitude() : 0.0);
            currentLatLng = locationLatLng;
            MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
            if (mapView != null) {
                mapView.setLocationLatLng(locationLatLng);
            }
            requestStations();
        } else if (currentLatLng == null) {
            LinearLayout filterLayout = (LinearLayout) findViewCached(R.id.layout_map_filter);
            if (filterLayout != null) {
                filterLayout.setVisibility(View.INVISIBLE);
            }
            MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
            if (mapView != null) {
                mapView.setLocationLatLng(null);
            }
            StationDataPresenter stationPresenter = (StationDataPresenter) this.presenter;
            if (stationPresenter != null) {
                stationPresenter.loadAllAreas();
            }
        }
    }

    public final void onCitySelected(CityListBean.CityBean city) {
        // The city is always stored, but the map moves only when the fragment is added and
        // visible. Otherwise it waits for a later visibility change or locate request.
        selectedCity = city;
        LinearLayout filterLayout = (LinearLayout) findViewCached(R.id.layout_map_filter);
        if (filterLayout != null) {
            filterLayout.setVisibility(View.VISIBLE);
        }
        // 判断是否需要移动地图
        if (isAdded() && getUserVisibleHint()) { // 可见的时候
            moveMapToCity();
        }
    }

    @Override
    public void showStationList(List<ChargeStationBean> data) {
        // Old overlays are cleared for every result. An empty list resets clustering and picks the
        // toast from the filter icon's state. Otherwise fitBounds decides whether the map re-fits:
        // true after requestStations, false after a zoom-in reload.
        hideLoading();
        MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
        if (mapView != null) {
            mapView.clearOverlays();
        }
        if (data == null || data.isEmpty()) {
            MapContentView mapView1 = (MapContentView) findViewCached(R.id.view_map_content);
            if (mapView1 != null) {
                mapView1.setupClusterManager();
            }
            AppCompatImageView searchFilter = (AppCompatImageView) findViewCached(R.id.iv_search_filter);
            ToastUtils.show(searchFilter != null && searchFilter.isSelected()
                    ? R.string.near_stations_filter_empty : R.string.near_stations_empty);
        } else {
            MapContentView mapView1 = (MapContentView) findViewCached(R.id.view_map_content);
            if (mapView1 != null) {
                mapView1.setStations(data, fitBounds);
            }
        }
    }

    @Override
    public void onMarkerClicked(Integer type, ChargeStationAreaBean area) {
        // Type 1 loads that area's sub-areas. Type 2 makes the area the new centre, clears the
        // selected city, reports the area upward and loads its stations. A null or other type does
        // nothing.
        if (type != null && type.intValue() == 1) {
            StationDataPresenter stationPresenter = (StationDataPresenter) this.presenter;
            if (stationPresenter != null) {
                stationPresenter.loadStationAreas(area.getId());
            }
        } else if (type != null && type.intValue() == 2) {
            selectedCity = null;
            currentLatLng = new LatLng(area.getLat(), area.getLng());
            MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
            if (mapView != null) {
                mapView.setTargetLatLng(currentLatLng);
            }
            selectArea(area);
            // 请求列表数据
            LinearLayout filterLayout = (LinearLayout) findViewCached(R.id.layout_map_filter);
            if (filterLayout != null) {
                filterLayout.setVisibility(View.VISIBLE);
            }
            requestStations();
        }
    }

    @Override
    public void showAreaList(List<ChargeStationAreaBean> data, int type) {
        // An empty list shows a toast and removes the old markers. Otherwise the type is passed
        // through to the map as received.
        if (data == null || data.isEmpty()) {
            ToastUtils.show(R.string.near_stations_empty);
            MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
            if (mapView != null) {
                mapView.clearOverlays();
            }
        } else {
            // 展示新数据
            MapContentView mapView = (MapContentView) findViewCached(R.id.view_map_content);
            if (mapView != null) {
                mapView.showAreaMarkers(type, data);
            }
        }
    }

    @Override
    public void showNearbyError(String type, String message, int errorCode) {
        // Ends the loading state started by refreshStations and shows the message text.
        hideLoading();
        ToastUtils.showFormatted(message);
    }

    @Override
    public void onLocateRequested(boolean isSelected) {
        // When the control is not selected and a city is chosen, re-centres on that city.
        // Otherwise it asks the parent for a fresh location, which arrives through
        // onLocationReceived. needsRefresh is set in both cases so a later visibility change
        // re-centres.
        if (!isSelected && selectedCity != null) {
            LinearLayout filterLayout = (LinearLayout) findViewCached(R.id.layout_map_filter);
            if (filterLayout != null) {
                filterLayout.setVisibility(View.VISIBLE);
            }
            moveMapToCity();
        } else {
            NearMainFragment parent = (NearMainFragment) getParentFragment();
            if (parent != null) {
                parent.refreshLocation();
            }
        }
        needsRefresh = true;
    }

    @Override
    public void onMarkerSelected(ChargeStationBean station) {
        // Ignored when the station is null or the fragment is hidden. A logged-in user has the
        // collect status checked through the presenter; otherwise the station is marked as not
        // collected. The sheet opens at once either way.
        if (station != null && getUserVisibleHint()) {
            LoginManager loginManager = LoginManager.getInstance();
            if (loginManager.isLoggedIn()) {
                StationDataPresenter stationPresenter = (StationDataPresenter) this.presenter;
                if (stationPresenter != null) {
                    stationPresenter.checkCollectStatus(station);
                }
            } else {
                station.setCollect(0);
            }
            showStationInfo(station);
        }
    }

    @Override
    public void updateStation(ChargeStationBean station) {
        NearStationDialog dialog = filterDialog;
        if (dialog != null) {
            dialog.setStation(station);
        }
        NearStationDialog dialog1 = filterDialog;
        if (dialog1 != null) {
            dialog1.fillStationDetails();
        }
    }

    @Override
    public void onCollectClick(ChargeStationBean station) {
        // A logged-in user loads the detail straight away. Otherwise the station is kept and the
        // login screen opens; the request resumes in onActivityResult.
        if (station != null) {
            LoginManager loginManager = LoginManager.getInstance();
            if (loginManager.isLoggedIn()) {
                StationDataPresenter stationPresenter = (StationDataPresenter) this.presenter;
                if (stationPresenter != null) {
                    stationPresenter.loadStationDetail(station);
                }
            } else {
                pendingStation = station;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    HDSdkManager sdkManager = HDSdkManager.getInstance();
                    sdkManager.openProfileForResult(activity, loginRequestCode);
                }
            }
        }
    }

    @Override
    public void showStation(ChargeStationBean detail) {
        NearStationDialog dialog = filterDialog;
        if (dialog != null) {
            dialog.setStation(detail);
        }
        NearStationDialog dialog1 = filterDialog;
        if (dialog1 != null) {
            dialog1.fillStationDetails();
        }
    }

    public final void showCallDialog() {
        // Only button index 0 places the call.
        CommonDialogFragment.Companion.builder()
                .setShowLeftButton(true)
                .setRightButtonText(getString(R.string.call))
                .setContent("")
                .setTitle(getString(R.string.contact_title))
                .setButtonClickListener(new CommonDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        if (which == 0) {
                            PhoneUtils.call(NearMapFragment.this.getContext(), "");
                        }
                    }
                })
                .show(getChildFragmentManager(), "charging_dialog");
    }

    public final void showCallPermissionTips() {
        ToastUtils.showLong(R.string.text_call_phone_permission_tips);
    }

    public final void showCallPermissionDenied() {
        ToastUtils.showLong(R.string.text_call_phone_permission_tips);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the login request replays the pending collect action.
        if (requestCode == loginRequestCode && resultCode == Activity.RESULT_OK) {
            // 恢复操作
            StationDataPresenter stationPresenter = (StationDataPresenter) this.presenter;
            if (stationPresenter != null) {
                stationPresenter.loadStationDetail(pendingStation);
            }
        }
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // CallPermissionKt ignores every request code other than its own.
        CallPermissionKt.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    public void clearViewCache() {
        HashMap<Integer, View> cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Returns null while the fragment has no view. A null lookup is stored but fetched again on
     * the next call, because the cache check only skips non-null entries.
     */
    public View findViewCached(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(resId);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }

    protected StationDataPresenter newPresenter() {
        return new StationDataPresenter();
    }

    /**
     * As Kotlin callers reach the companion's newInstance.
     */
    public static NearMapFragment newInstance() {
        return Companion.newInstance();
    }

    /**
     * The private constructor leaves the static Companion field as the only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public final NearMapFragment newInstance() {
            return new NearMapFragment();
        }
    }
}
