/*
 * Shows the user's collected charging stations and lets them remove one. Pages load through
 * StationListPresenter.loadStationList, starting at page 1. A long press opens a confirm dialog,
 * and confirming passes the item's uuid and row position to StationListPresenter.deleteStation.
 * showPageLoaded and showRefreshComplete show the cancel-collect success and error toasts, and
 * showPageLoaded also drops the row at the given position. A StationWithIndex event stores a
 * station uuid in pendingStationUuid. The next onVisible removes the matching row and clears the
 * field.
 */
package com.hd.smartCharge.ui.home.near.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.city.ChargeStationAdapter;
import com.hd.smartCharge.ui.home.near.model.StationWithIndex;
import com.hd.smartCharge.ui.home.near.presenter.StationListPresenter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收藏的充电站
 */
public final class CollectFragment extends NearListBaseFragment {

    /**
     * Maps a layout id to the View found for it. getCachedView fills it lazily and onDestroyView
     * empties it.
     */
    private HashMap viewCache;

    /**
     * Casts the inherited presenter, which createPresenter builds as a StationListPresenter. The
     * dialog listener uses this to reach the presenter from its anonymous class.
     */
    public static final StationListPresenter getPresenter(CollectFragment fragment) {
        return (StationListPresenter) fragment.presenter;
    }

    /**
     * Written by onEvent and consumed by onVisible; null or empty means nothing is pending.
     */
    private String pendingStationUuid;

    @Override
    public void showRefreshComplete() {
        ToastUtils.show(R.string.near_cancel_collect_station_error);
    }

    @Override
    public void showPageLoaded(int position) {
        ToastUtils.show(R.string.near_cancel_collect_station_success);
        if (adapter != null) {
            List<ChargeStationBean> data = ((ChargeStationAdapter) adapter).getData();
            // Out-of-range positions skip the removal, but the adapter is still notified. For
            // example, with 3 rows, position 3 is ignored.
            if (data != null && data.size() > 0 && position < data.size()) {
                data.remove(position);
            }
            ((ChargeStationAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public View getCachedView(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(resId);
        // An id that finds no view stores null, so every later call for that id searches the
        // hierarchy again.
        if (view == null) {
            View root = this.getView();
            // No root exists before the view is created or after it is destroyed, so nothing is
            // cached then.
            if (root == null) {
                return null;
            } else {
                view = root.findViewById(resId);
                viewCache.put(resId, view);
            }
        }

        return view;
    }

    @Override
    public boolean onItemLongClick(final View view, RecyclerView.ViewHolder holder, final int position) {
        ChargeStationAdapter adapter = (ChargeStationAdapter) this.adapter;
        if (adapter != null) {
            final ChargeStationBean station = (ChargeStationBean) adapter.getItem(position);
            if (station != null) {
                CommonDialogFragment.Companion.newBuilder().setShowLeftButton(true).setRightButtonText(getString(R.string.okay_action)).setLeftButtonText(getString(R.string.cancel_action)).setContent(getString(R.string.collect_station_delete_content)).setImageResId(0).setButtonClickListener(new CommonDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int index) {
                        // Only button index 0 starts the deletion; any other index just lets the
                        // dialog close.
                        if (index == 0) {
                            StationListPresenter stationPresenter = CollectFragment.getPresenter(CollectFragment.this);
                            if (stationPresenter != null) {
                                String stationUuid = station.getStationUuid();
                                // A null uuid becomes an empty string so deleteStation always
                                // receives a non-null id.
                                String uuid = stationUuid != null ? stationUuid : "";
                                // The position captured at long-press time is the row that
                                // showPageLoaded later removes.
                                stationPresenter.deleteStation(uuid, position);
                            }
                        }
                    }
                }).show(this.getChildFragmentManager(), "charging_dialog");
                // Returns the base result once the dialog is shown; returns false when there is no
                // adapter or no item.
                return super.onItemLongClick(view, holder, position);
            }
        }
        return false;
    }

    @Override
    protected boolean needEventBus() {
        // Returning true opts this fragment into the base class's EventBus handling, which the
        // @Subscribe onEvent below relies on.
        return true;
    }

    protected StationListPresenter newPresenter() {
        return new StationListPresenter();
    }

    @Override
    public BasePresenter createPresenter() {
        return (BasePresenter) this.newPresenter();
    }

    @Override
    protected void onFirstVisible() {
        // Shows the loading state before the base class starts the first load.
        showLoading();
        super.onFirstVisible();
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.near_collect_no_data);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (!TextUtils.isEmpty(pendingStationUuid)) {
            if (adapter != null) {
                List<ChargeStationBean> data = ((ChargeStationAdapter) adapter).getData();
                if (data != null && data.size() > 0) {
                    int size = data.size();
                    // The loop breaks right after the removal, so the size captured before it
                    // never runs past the shrunken list, and only the first matching row is
                    // removed.
                    for (int index = 0; index < size; index++) {
                        ChargeStationBean station = data.get(index);
                        if (station != null && TextUtils.equals(pendingStationUuid, station.getStationUuid())) {
                            data.remove(index);
                            break;
                        }
                    }
                }
                ((ChargeStationAdapter) adapter).notifyDataSetChanged();
            }
            // Reset so later visibility changes do not search again for the same station.
            pendingStationUuid = "";
        }
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.icon_near_no_collect;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so they must not be reused after it is
        // recreated.
        clearViewCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEvent(StationWithIndex stationWithIndex) {
        // A null event leaves null. An event at position 1 whose station has isCollect 0 yields
        // that station's uuid. Any other event yields "". Each event overwrites the previous
        // pending uuid.
        String stationUuid = null;
        if (stationWithIndex != null) {
            stationUuid = "";
            if (stationWithIndex.getPosition() == 1 && stationWithIndex.getStation() != null) {
                ChargeStationBean station = stationWithIndex.getStation();
                if (station.isCollect() == 0) {
                    ChargeStationBean collectedStation = stationWithIndex.getStation();
                    stationUuid = collectedStation.getStationUuid();
                }
            }
        }

        pendingStationUuid = stationUuid;
    }

    @Override
    public void onRefresh() {
        StationListPresenter stationPresenter = (StationListPresenter) this.presenter;
        if (stationPresenter != null) {
            stationPresenter.loadStationList(1);
        }
    }

    @Override
    protected void onLoadMore() {
        // The page after the one getLoadType reports; for example, 2 gives a request for page 3.
        int nextPage = getLoadType() + 1;
        StationListPresenter stationPresenter = (StationListPresenter) this.presenter;
        if (stationPresenter != null) {
            stationPresenter.loadStationList(nextPage);
        }
    }

    @Override
    public void clearViewCache() {
        HashMap cache = viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Singleton factory that builds fresh CollectFragment instances.
     */
    public static final class CollectFragmentCompanion {
        public static final CollectFragmentCompanion INSTANCE = new CollectFragmentCompanion();

        public final CollectFragment newInstance() {
            return new CollectFragment();
        }

        private CollectFragmentCompanion() {
        }
    }
}
