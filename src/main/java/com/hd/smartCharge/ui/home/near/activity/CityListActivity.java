/*
 * Lets the user pick a city and returns it to the fragment that opened it for a result, as a
 * parcelable extra under "city_location". The presenter loads the city list, which fills both the
 * adapter and the search view, and a SideBar scrolls the list to the section for a touched letter.
 * Position 0 of the list is a header for the device location. Once onLocationPermissionGranted
 * calls startLocation, the Baidu listener stores the fix in StationRepository, renames the header
 * and keeps it as selectedCity. Tapping the header returns that city, or asks for permission again
 * when none is held; tapping any other row or a search result returns that city.
 */
package com.hd.smartCharge.ui.home.near.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.TextEmptyView;
import com.hd.smartCharge.ui.home.near.DistanceUtils;
import com.hd.smartCharge.ui.home.near.bean.CityListBean;
import com.hd.smartCharge.ui.home.near.city.CityListAdapter;
import com.hd.smartCharge.ui.home.near.contract.CityListContract;
import com.hd.smartCharge.ui.home.near.presenter.CityListPresenter;
import com.hd.smartCharge.ui.home.near.station.LocationHelper;
import com.hd.smartCharge.ui.home.near.station.StationRepository;
import com.hd.smartCharge.ui.home.near.view.CitySearchView;
import com.hd.smartCharge.ui.home.near.view.SideBar;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CityListActivity extends BaseChargeMvpActivity implements View.OnClickListener, BaseMultiTypeAdapter.OnItemClickListener, CityListContract.CityListView, CitySearchView.OnCitySelectListener {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private HashMap _$_findViewCache;
    private CityListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LocationHelper locationHelper;
    /**
     * Handles one location callback per start: the helper is stopped at once. A valid fix updates
     * StationRepository, the header and selectedCity. An invalid fix shows an error toast, sets
     * the header to the error text and clears selectedCity.
     */
    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Intrinsics.checkParameterIsNotNull(bdLocation, "bdLocation");
            if (CityListActivity.this.locationHelper != null) {
                LocationHelper helper = CityListActivity.this.locationHelper;
                if (helper == null) {
                    Intrinsics.throwNpe();
                }
                helper.stop();
            }
            if (DistanceUtils.isValidLocation(bdLocation)) {
                StationRepository.INSTANCE.setUserLatitude(bdLocation.getLatitude());
                StationRepository.INSTANCE.setUserLongitude(bdLocation.getLongitude());
                String city;
                // A fix without a city name still counts as valid; the header and the stored city
                // then use the location_unknow string.
                if (!TextUtils.isEmpty(bdLocation.getCity())) {
                    city = bdLocation.getCity();
                } else {
                    city = CityListActivity.this.getString(R.string.location_unknow);
                }
                Intrinsics.checkExpressionValueIsNotNull(city, "city");
                // The second argument of changeHeader only goes to the log, so the header text
                // depends on the city alone.
                changeHeader(city, "location success");
                setCityFromLocation(bdLocation);
                return;
            }
            Context context = CityListActivity.this.context;
            Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
            ToastUtils.showFormatted(DistanceUtils.buildErrorMessage(context, bdLocation), new Object[0]);
            changeHeader("", "location error");
            setCityFromLocation(null);
        }
    };
    /**
     * Holds the city that the header row returns. It stays null until a valid fix arrives, and it
     * is reset to null by a failed fix or by a never-ask-again refusal.
     */
    private CityListBean.CityBean selectedCity;

    /**
     * As Kotlin callers reach the companion's start.
     */
    public static void start(Fragment fragment, int requestCode) {
        Companion.start(fragment, requestCode);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Fragment fragment, int requestCode) {
            Intrinsics.checkParameterIsNotNull(fragment, "fragment");
            // A fragment with no context (not attached) makes this a silent no-op, so no screen
            // opens and no result comes back.
            if (fragment.getContext() != null) {
                fragment.startActivityForResult(new Intent(fragment.getContext(), CityListActivity.class), requestCode);
            }
        }
    }

    /**
     * Creates the helper and registers the listener only on the first call. Later calls, such as a
     * second tap on the header after a grant, just start it again, so the listener is never
     * registered twice.
     */
    private final void startLocation() {
        Logger.log("CityListActivity", "startLocation");
        if (this.locationHelper == null) {
            LocationHelper.Companion companion = LocationHelper.Companion;
            Context context = this.context;
            Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
            this.locationHelper = companion.getOrCreate(context);
            LocationHelper helper = this.locationHelper;
            if (helper != null) {
                helper.registerListener(this.locationListener);
            }
        }
        LocationHelper helper = this.locationHelper;
        if (helper != null) {
            helper.start();
        }
    }

    public final void onLocationPermissionGranted() {
        startLocation();
    }

    /**
     * Only the header text and a toast change here. Unlike the never-ask-again case, selectedCity
     * keeps any city located earlier.
     */
    public final void onLocationPermissionDenied() {
        changeHeader("", "location permission denied");
        ToastUtils.showLong(R.string.location_permission_denied_tips);
    }

    public final void onLocationPermissionNeverAskAgain() {
        changeHeader("", "location permission  never ask again");
        setCityFromLocation((BDLocation) null);
        ToastUtils.showLong(R.string.location_permission_denied_tips);
    }

    /**
     * Builds a new CityListPresenter on each call; createPresenter relies on it for this screen's
     * presenter.
     */
    protected CityListPresenter applyBackgroundColor() {
        return new CityListPresenter();
    }

    @Override
    public BasePresenter createPresenter() {
        return applyBackgroundColor();
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View view) {
        Intrinsics.checkParameterIsNotNull(view, "v");
        // Only the back view acts here. The search view and empty view also route their clicks to
        // this method but fall through to tracking alone.
        if (view.getId() == R.id.layout_common_back) {
            onBackClick();
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the helper and removing this activity's inner-class listener keeps location
        // callbacks from reaching the screen after it is destroyed.
        if (this.locationHelper != null) {
            LocationHelper locationHelper2 = this.locationHelper;
            if (locationHelper2 == null) {
                Intrinsics.throwNpe();
            }
            locationHelper2.stop();
            LocationHelper locationHelper3 = this.locationHelper;
            if (locationHelper3 == null) {
                Intrinsics.throwNpe();
            }
            locationHelper3.unregisterListener(this.locationListener);
        }
        ((CitySearchView) _$_findCachedViewById(R.id.v_city_search)).release();
    }

    @Override
    @SuppressLint({"NeedOnRequestPermissionsResult"})
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkParameterIsNotNull(permissions, "permissions");
        Intrinsics.checkParameterIsNotNull(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results go, along with this activity, to the permission helper in
        // CityListLocationPermissionsKt, which handles the request code.
        CityListLocationPermissionsKt.onLocationPermissionResult(this, requestCode, grantResults);
    }

    /**
     * Same per-id view cache as the other screens, except a fresh lookup is returned directly. A
     * missing view stores null and is searched for again next time.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View findViewById = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), findViewById);
            return findViewById;
        }
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        Context context = this;
        // Kept in a field because the SideBar listener scrolls through this same manager.
        this.layoutManager = new LinearLayoutManager(context, 1, false);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rv_city_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_city_list");
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("linearLayoutManager");
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new CityListAdapter(context);
        CityListAdapter cityListAdapter = this.adapter;
        if (cityListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // Row taps come back to onItemClick, where position 0 is treated as the location header.
        cityListAdapter.setOnItemClickListener(this);
        RecyclerView cityListView = (RecyclerView) _$_findCachedViewById(R.id.rv_city_list);
        Intrinsics.checkExpressionValueIsNotNull(cityListView, "rv_city_list");
        CityListAdapter cityListAdapter2 = this.adapter;
        if (cityListAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        cityListView.setAdapter(cityListAdapter2);
        ((CitySearchView) _$_findCachedViewById(R.id.v_city_search)).setOnClickListener(this);
        ((CitySearchView) _$_findCachedViewById(R.id.v_city_search)).setOnCitySelectListener(this);
        ((TextEmptyView) _$_findCachedViewById(R.id.tv_city_list_empty)).setOnClickListener(this);
        TextEmptyView textEmptyView = (TextEmptyView) _$_findCachedViewById(R.id.tv_city_list_empty);
        Intrinsics.checkExpressionValueIsNotNull(textEmptyView, "tv_city_list_empty");
        // The empty view starts hidden and is shown only after a load error.
        textEmptyView.setVisibility(View.GONE);
        // The floating tips view is looked up without the cache and given to the SideBar, which
        // shows the touched letter in it.
        TextView textView = (TextView) findViewById(R.id.tv_float_tips);
        SideBar sideBar = (SideBar) _$_findCachedViewById(R.id.side_bar);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tvTips");
        sideBar.setTextView(textView);
        ((SideBar) _$_findCachedViewById(R.id.side_bar)).setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                Intrinsics.checkParameterIsNotNull(s, "s");
                // Only the first character of the touched text is used. An empty string is
                // ignored, and -1 from getPositionForSection means no city starts with that
                // letter, so the list stays where it is.
                if (!TextUtils.isEmpty(s)) {
                    CityListAdapter cityListAdapter3 = CityListActivity.this.adapter;
                    if (cityListAdapter3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    }
                    int positionForSection = cityListAdapter3.getPositionForSection(s.charAt(0));
                    if (positionForSection != -1) {
                        LinearLayoutManager linearLayoutManager2 = CityListActivity.this.layoutManager;
                        if (linearLayoutManager2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("linearLayoutManager");
                        }
                        // Jump so the first city of the touched letter is at the top
                        linearLayoutManager2.scrollToPositionWithOffset(positionForSection, 0);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_near_city_list;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        CityListBean.CityBean cityBean = new CityListBean.CityBean();
        // The placeholder header reads as the near_location_city format filled with the
        // near_start_location text, until a location result renames it.
        String string = getString(R.string.near_location_city, new Object[]{getString(R.string.near_start_location)});
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.near_\u2026ing.near_start_location))");
        cityBean.setName(string);
        CityListAdapter cityListAdapter = this.adapter;
        if (cityListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        // The header must be in place before permission is requested, because changeHeader renames
        // item 0 and onItemClick treats position 0 as the header.
        cityListAdapter.setHeader(cityBean);
        CityListLocationPermissionsKt.requestLocationPermission(this);
        CityListPresenter cityListPresenter = (CityListPresenter) this.presenter;
        if (cityListPresenter != null) {
            // Cities load in parallel with the location request; their results arrive in
            // showCityList or showCityListError.
            cityListPresenter.loadCities(this);
        }
    }

    @Override
    public void showCityList(List<CityListBean.CityBean> list) {
        ((TextEmptyView) _$_findCachedViewById(R.id.tv_city_list_empty)).hide();
        ((CitySearchView) _$_findCachedViewById(R.id.v_city_search)).addCities(list);
        CityListAdapter cityListAdapter = this.adapter;
        if (cityListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        cityListAdapter.setCities(list);
    }

    @Override
    public void showCityListError(String code, String errMsg) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(errMsg, "errMsg");
        // The server message is preferred; an empty one falls back to the generic load-error
        // string.
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.showFormatted(errMsg, new Object[0]);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
        ((TextEmptyView) _$_findCachedViewById(R.id.tv_city_list_empty)).showResult(false);
        SideBar sideBar = (SideBar) _$_findCachedViewById(R.id.side_bar);
        Intrinsics.checkExpressionValueIsNotNull(sideBar, "side_bar");
        // The side bar is hidden because there are no sections to jump to; showCityList does not
        // make it visible again.
        sideBar.setVisibility(View.GONE);
    }

    /**
     * A null city does nothing and the screen stays open. Otherwise the result code is -1
     * (RESULT_OK) with the city under "city_location", and then the page finishes.
     */
    private final void returnCity(CityListBean.CityBean cityBean) {
        if (cityBean != null) {
            Intent intent = new Intent();
            intent.putExtra("city_location", (Parcelable) cityBean);
            setResult(-1, intent);
            finishPage();
        }
    }

    /**
     * Renames the header row and then redraws position 0. For example, a city of "X" becomes the
     * near_location_city text formatted with "X", and an empty city becomes the
     * near_location_error text. When item 0 is null, only the redraw happens.
     */
    private final void changeHeader(String city, String from) {
        Logger.log("CityListActivity", "changeHeader city is " + city + "@from is " + from);
        CityListAdapter cityListAdapter = this.adapter;
        if (cityListAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        CityListBean.CityBean cityBean = (CityListBean.CityBean) cityListAdapter.getItem(0);
        if (cityBean != null) {
            if (TextUtils.isEmpty(city)) {
                city = getString(R.string.near_location_error);
                Intrinsics.checkExpressionValueIsNotNull(city, "getString(R.string.near_location_error)");
            } else {
                city = getString(R.string.near_location_city, new Object[]{city});
                Intrinsics.checkExpressionValueIsNotNull(city, "getString(R.string.near_location_city, city)");
            }
            cityBean.setName(city);
        }
        CityListAdapter cityListAdapter2 = this.adapter;
        if (cityListAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        cityListAdapter2.refreshItem(0);
    }

    /**
     * The returned bean carries the fix's coordinates and id -1. Its name is the city reported by
     * Baidu, or the location_unknow string when that is empty.
     */
    private final void setCityFromLocation(BDLocation bDLocation) {
        if (bDLocation == null) {
            this.selectedCity = null;
            return;
        }
        CityListBean.CityBean cityBean = new CityListBean.CityBean();
        cityBean.setLat(bDLocation.getLatitude());
        cityBean.setLng(bDLocation.getLongitude());
        cityBean.setId(-1);
        if (!TextUtils.isEmpty(bDLocation.getCity())) {
            String city = bDLocation.getCity();
            Intrinsics.checkExpressionValueIsNotNull(city, "bdLocation.city");
            cityBean.setName(city);
        } else {
            String string = getString(R.string.location_unknow);
            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.location_unknow)");
            cityBean.setName(string);
        }
        this.selectedCity = cityBean;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // With no located city yet, a header tap asks for permission again instead of returning
        // anything, so the user can retry location.
        if (position == 0) {
            CityListBean.CityBean cityBean = this.selectedCity;
            if (cityBean == null) {
                CityListLocationPermissionsKt.requestLocationPermission(this);
            } else {
                returnCity(cityBean);
            }
        } else {
            CityListAdapter cityListAdapter = this.adapter;
            if (cityListAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            }
            // The position is used directly as the adapter item index, which matches the header
            // being stored as item 0.
            CityListBean.CityBean clickedCity = (CityListBean.CityBean) cityListAdapter.getItem(position);
            Intrinsics.checkExpressionValueIsNotNull(clickedCity, "cityBean");
            onCitySelected(clickedCity);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed, so they do nothing special on this
        // screen.
        return false;
    }

    @Override
    public void onCitySelected(CityListBean.CityBean cityBean) {
        Intrinsics.checkParameterIsNotNull(cityBean, "cityBean");
        returnCity(cityBean);
    }

    @Override
    protected boolean isToolbarEnabled() {
        // The built-in toolbar is turned off; the layout supplies its own back view,
        // layout_common_back.
        return false;
    }
}
