/*
 * Lists charging stations for the selected city, with sorting and filtering. The current city, the
 * distance and price filters (-1 when unset) and sortType together form the request that onRefresh
 * (page 1) and onLoadMore (next page) send to FilteredStationListPresenter.loadFilteredStations.
 * setCityBean and applyFilter only raise the cityChanged or filterChanged flags. The reload
 * happens on the next onVisible, or at once when applyFilter's needRefresh is true. The distance
 * and price buttons set sortType and reload, while the filter button hands off to the parent
 * NearMainFragment. Empty and error views are placed in layout_container below the top filter bar.
 */
package com.hd.smartCharge.ui.home.near.fragment;

import com.baidu.mapapi.model.LatLng;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration;
import com.hd.smartCharge.ui.home.near.DistanceUtils;
import com.hd.smartCharge.ui.home.near.bean.CityListBean;
import com.hd.smartCharge.ui.home.near.presenter.FilteredStationListPresenter;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;
import cn.alrebex.it.logger.Logger;

import java.util.HashMap;

/**
 * 充电站列表
 */
public final class StationListFragment extends NearListBaseFragment implements View.OnClickListener {

    /**
     * Holds no members; new instances come from StationListFactory.
     */
    public static final StationListCompanion COMPANION = new StationListCompanion();

    private boolean cityChanged;
    private CityListBean.CityBean cityBean;
    private boolean filterChanged;
    /**
     * Null until a sort button is tapped: it becomes 1 after the distance button and 2 after the
     * price button, and is sent as is.
     */
    private Integer sortType;
    /**
     * -1 means the filter is unset, both for updateFilterState and in the request.
     */
    private int filterDistance = -1;
    private int filterPrice = -1;
    /**
     * Maps a layout id to the View found for it. getCachedView fills it lazily and clearViewCache
     * empties it.
     */
    private HashMap viewCache3;

    /**
     * Calls {@link #applyFilter(int, int, boolean)}; when bit 4 of the mask is set, needRefresh falls back to false.
     */
    public static void applyFilterWithDefaults(StationListFragment fragment, int distance, int price, boolean needRefresh, int mask, Object marker) {
        // For example, a mask of 5 has the 4 bit set and forces false, while a mask of 0 keeps the
        // caller's value.
        fragment.applyFilter(distance, price, (mask & 4) != 0 ? false : needRefresh);
    }

    private void reloadStations() {
        // The loading state is shown first; onRefresh then requests page 1, or ends the pull when
        // there is no city.
        showLoading();
        onRefresh();
    }

    private void updateFilterState() {
        AppCompatTextView filterView = (AppCompatTextView) getCachedView(R.id.tv_station_list_filter);
        if (filterView != null) {
            // For example, distance 5 with price -1 counts as filtered. getEmptyText later reads
            // this selected state to pick its message.
            boolean filtered = this.filterDistance != -1 || this.filterPrice != -1;
            filterView.setSelected(filtered);
        }
    }

    @Override
    public void showRefreshComplete() {
    }

    @Override
    public void showPageLoaded(int position) {
    }

    public final void applyFilter(int distance, int price, boolean needRefresh) {
        filterDistance = distance;
        filterPrice = price;
        // Makes the next onVisible reload, even when needRefresh is false; onRefresh clears the
        // flag.
        filterChanged = true;
        updateFilterState();
        if (needRefresh) {
            reloadStations();
        }

    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        // All three buttons share this fragment as their listener, and onClick dispatches by view
        // id.
        TextView distanceView = (TextView) view.findViewById(R.id.tv_station_list_distance);
        if (distanceView != null) {
            distanceView.setOnClickListener((View.OnClickListener) this);
        }

        TextView priceView = (TextView) view.findViewById(R.id.tv_station_list_price);
        if (priceView != null) {
            priceView.setOnClickListener((View.OnClickListener) this);
        }

        AppCompatTextView filterView = (AppCompatTextView) view.findViewById(R.id.tv_station_list_filter);
        if (filterView != null) {
            filterView.setOnClickListener((View.OnClickListener) this);
        }

    }

    public final void setCityBean(CityListBean.CityBean cityBean) {
        if (cityBean != null) {
            Logger.debug("StationListFragment", "setCityBean cityBean is " + cityBean);
            CityListBean.CityBean currentCity = this.cityBean;
            // Without a previous city, any non-null city counts as a change.
            if (currentCity != null) {
                double lat = currentCity.getLat();
                CityListBean.CityBean previousCity = this.cityBean;
                // Both coordinates come from the stored city, so the distance is between the old
                // and new city centres.
                double distance = DistanceUtils.distanceBetween(new LatLng(lat, previousCity.getLng()), new LatLng(cityBean.getLat(), cityBean.getLng()));
                Logger.debug("StationListFragment", "setCityBean distance is " + distance);
                // A distance above 50 raises cityChanged. A smaller one leaves the flag as it was
                // rather than clearing it.
                if (distance > 50) {
                    this.cityChanged = true;
                }
            } else {
                this.cityChanged = true;
            }
        } else {
            cityBean = null;
        }

        // Stored even when the move was too small to mark a change, so the next request still uses
        // the new city's name.
        this.cityBean = cityBean;
        if (this.cityBean == null) {
            Logger.debug("StationListFragment", "setCityBean cityBean is null");
        }

    }

    @Override
    public View getCachedView(int resId_station_list_filter) {
        if (viewCache3 == null) {
            viewCache3 = new HashMap();
        }

        View view = (View) viewCache3.get(resId_station_list_filter);
        // A miss, including an id that matches nothing, falls through to findViewById. A null
        // result is stored but searched again on the next call.
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            } else {
                view = root.findViewById(resId_station_list_filter);
                viewCache3.put(resId_station_list_filter, view);
            }
        }

        return view;
    }

    @Override
    protected void addRootView(View view) {
        // Removes any error or empty view first, then adds the new view. It fills the width (-1)
        // and uses 0 height so the constraints stretch it from below layout_top_filter to the
        // parent's bottom (0).
        if (view != null) {
            removeStateViews();
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-1, 0);
            params.topToBottom = R.id.layout_top_filter;
            params.bottomToBottom = 0;
            ConstraintLayout container = (ConstraintLayout) getCachedView(R.id.layout_container);
            if (container != null) {
                container.addView(view, (ViewGroup.LayoutParams) params);
            }
        }

    }

    @Override
    protected void removeStateViews() {
        // Detaches both the error and the empty view, so that at most one state view sits in the
        // container after a later add.
        ConstraintLayout container = (ConstraintLayout) getCachedView(R.id.layout_container);
        if (container != null) {
            container.removeView(errorView);
        }

        ConstraintLayout container1 = (ConstraintLayout) getCachedView(R.id.layout_container);
        if (container1 != null) {
            container1.removeView(emptyView);
        }

    }

    @Override
    protected void attachStateView(View view) {
        // Uses the same placement as addRootView: the old state views are cleared, then the view
        // fills the space under the filter bar.
        if (view != null) {
            removeStateViews();
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-1, 0);
            params.topToBottom = R.id.layout_top_filter;
            params.bottomToBottom = 0;
            ConstraintLayout container = (ConstraintLayout) getCachedView(R.id.layout_container);
            if (container != null) {
                container.addView(view, (ViewGroup.LayoutParams) params);
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_station_list;
    }


    protected FilteredStationListPresenter newPresenter() {
        return new FilteredStationListPresenter();
    }

    @Override
    public BasePresenter createPresenter() {
        return (BasePresenter) this.newPresenter();
    }

    @Override
    protected void onFirstVisible() {
        // Restores the filter button's selected state from the stored filters before any data
        // shows.
        this.updateFilterState();
        if (this.cityBean != null) {
            // This first load already uses the current city, so the pending city change is cleared
            // to avoid a second reload.
            this.cityChanged = false;
            showLoading();
            super.onFirstVisible();
        } else {
            this.tryLoadData();
        }
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        this.updateFilterState();
        // The flags are checked on every return to view. filterChanged is left for onRefresh to
        // clear.
        if (this.cityChanged || this.filterChanged) {
            this.cityChanged = false;
            this.reloadStations();
        }
    }


    @Override
    protected String getEmptyText() {
        String text;
        if (this.cityBean != null) {
            AppCompatTextView filterView = (AppCompatTextView) getCachedView(R.id.tv_station_list_filter);
            // With no city, the no-location text is shown. With a city and the filter button
            // selected, the filter-empty text is shown. Otherwise the plain no-data text is shown.
            text = getString(filterView != null && filterView.isSelected() ? R.string.near_stations_filter_empty
                    : R.string.near_list_no_data);
        } else {
            text = this.getString(R.string.near_list_no_location);
        }

        return text;
    }

    @Override
    protected int getEmptyIcon() {
        return this.cityBean != null ? R.drawable.icon_near_list_no_data : R.drawable.icon_near_list_no_location;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return (RecyclerView.ItemDecoration) (new GridSpacingItemDecoration(4, DisplayUtils.dpToPx(12.0F)));
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View view) {
        // A null view matches no branch, but the click is still passed to tracking below.
        Integer viewId = null;
        if (view != null) {
            viewId = view.getId();
        }

        if (viewId != null && viewId == R.id.tv_station_list_distance) {
            TextView distanceView = (TextView) getCachedView(R.id.tv_station_list_distance);
            if (distanceView != null) {
                // The tapped sort button is disabled and the other enabled, which marks the active
                // sort. The list then reloads from page 1.
                distanceView.setEnabled(false);
            }

            TextView priceView = (TextView) getCachedView(R.id.tv_station_list_price);
            if (priceView != null) {
                priceView.setEnabled(true);
            }

            sortType = 1;
            reloadStations();
        } else {
            if (viewId != null && viewId == R.id.tv_station_list_price) {
                TextView distanceView = (TextView) getCachedView(R.id.tv_station_list_distance);
                if (distanceView != null) {
                    distanceView.setEnabled(true);
                }

                TextView priceView = (TextView) getCachedView(R.id.tv_station_list_price);
                if (priceView != null) {
                    priceView.setEnabled(false);
                }

                sortType = 2;
                reloadStations();
            } else if (viewId != null && viewId == R.id.tv_station_list_filter) {
                // The parent must be a NearMainFragment, or this cast fails.
                NearMainFragment parentFragment = (NearMainFragment) this.getParentFragment();
                if (parentFragment != null) {
                    parentFragment.showFilter();
                }
            }
        }

        // Runs for every click, whether or not its id matched a branch.
        RalsaLioAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views that belong to the destroyed hierarchy.
        this.clearViewCache();
    }

    @Override
    public void onRefresh() {
        // A request needs both a presenter and a city; otherwise finishPull ends the pull without
        // a request.
        if (this.presenter != null && this.cityBean != null) {
            FilteredStationListPresenter stationPresenter = (FilteredStationListPresenter) this.presenter;

            CityListBean.CityBean city = this.cityBean;

            // Always asks for page 1 and passes the filters as boxed values, with -1 standing for
            // unset.
            stationPresenter.loadFilteredStations(city.getName(), 1, Integer.valueOf(this.filterDistance), Integer
                    .valueOf(this.filterPrice), this.sortType);
        } else {
            this.finishPull();
        }

        // Cleared in both branches, so a pending filter change is consumed even when no request
        // was sent.
        this.filterChanged = false;
    }

    @Override
    protected void onLoadMore() {
        if (this.presenter != null && this.cityBean != null) {
            // The page after the one getLoadType reports. Without a city or presenter, nothing is
            // requested.
            int nextPage = this.getLoadType() + 1;
            FilteredStationListPresenter stationPresenter = (FilteredStationListPresenter) this.presenter;

            CityListBean.CityBean city = this.cityBean;

            stationPresenter.loadFilteredStations(city.getName(), nextPage, Integer.valueOf(this.filterDistance), Integer
                    .valueOf(this.filterPrice), this.sortType);
        }

    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache3;
        if (cache != null) {
            cache.clear();
        }

    }

    public static final class StationListFactory {
        /**
         * Singleton factory that builds fresh StationListFragment instances.
         */
        public static final StationListFactory INSTANCE = new StationListFactory();

        public final StationListFragment newInstance() {
            return new StationListFragment();
        }

        private StationListFactory() {
        }
    }

    public static final class StationListCompanion {
        private StationListCompanion() {
        }
    }
}
