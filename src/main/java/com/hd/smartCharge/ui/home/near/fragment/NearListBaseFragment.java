/*
 * Connects a NearListView presenter to a ChargeStationAdapter. The fragment's first visible moment
 * triggers onRefresh; the presenter answers through showStations or showError, and both paths end
 * in finishPull to release the pull state. The inherited adapter field is cast to
 * ChargeStationAdapter throughout, matching createAdapter, which returns the adapter built by
 * createAdapter2. A per-fragment cache maps view ids to found views and is cleared in
 * onDestroyView.
 */
package com.hd.smartCharge.ui.home.near.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration;
import com.hd.smartCharge.base.widget.refresh.BaseRefreshFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.home.near.city.ChargeStationAdapter;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.contract.NearListContract;

import java.util.HashMap;
import java.util.List;

/**
 * Base for station list screens. It builds a ChargeStationAdapter, opens station details on tap,
 * and renders paged results and errors into the pull-to-refresh list.
 */
public abstract class  NearListBaseFragment<P extends BasePresenter<V>, V extends NearListContract.NearListView> extends  BaseRefreshFragment implements BaseMultiTypeAdapter.OnItemClickListener, NearListContract.NearListView {


    /**
     * Created on first use; maps a view id to the view found under the fragment root. An entry
     * holds null when findViewById found nothing, so that id is looked up again next time.
     */
    private HashMap _$_findViewCache;
    /**
     * Last load type passed to showStations: 1 means the list was replaced, and any other value
     * means a page was appended.
     */
    private int loadType;

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // Looks the item up by adapter position; if there is no adapter or the entry is null, the
        // tap does nothing.
        if((adapter != null) && (ChargeStationBean)((ChargeStationAdapter) adapter).getItem(position) != null) {
            // The detail screen receives flag 1 when this list is a CollectFragment and 0 for
            // every other subclass.
            boolean collect = this instanceof CollectFragment;
            ChargeRouter.openPileStationDetail(activity, ((ChargeStationBean) ((ChargeStationAdapter) adapter).getItem(position)).getStationUuid(), collect ? 1 : 0);
        }


    }

    @Override
    public void showError(String code, String errMsg) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(errMsg, "errMsg");
        // Null code or errMsg is rejected by the checks above. A non-empty message is shown as is,
        // and an empty one falls back to the generic load error string.
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.showFormatted(errMsg, new Object[0]);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
        // The adapter is told about the failure before finishPull ends the pull state.
        if (adapter != null) {
            ((ChargeStationAdapter) adapter).onLoadError();
        }
        finishPull();
    }

    @Override
    public void showStations(List<ChargeStationBean> stations, int loadType, boolean anyHasMore) {
        // hasMore is inherited from the base class and is set from the presenter's answer on every
        // call, even when no data is applied.
        this.hasMore = anyHasMore;
        boolean isRefresh = loadType == 1;
        this.loadType = loadType;
        // For example, showStations(list, 1, true) replaces the adapter data, while
        // showStations(list, 2, true) appends it. A null list or a missing adapter triggers
        // tryLoadData instead.
        if (stations != null && adapter != null) {
            if (isRefresh) {
                ((ChargeStationAdapter) adapter).setData(stations);
            } else {
                ((ChargeStationAdapter) adapter).addData(stations);
            }
        } else {
            this.tryLoadData();
        }

        // Runs on every path, including the tryLoadData branch, so the refresh and load-more
        // indicators always stop.
        this.finishPull();
    }

    protected final int getLoadType() {
        return loadType;
    }

    /**
     * Returns the cached view for an id, otherwise finds it under getView() and caches it. Returns
     * null while the fragment has no view.
     */
    public View getCachedView(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            _$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        return false;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Loading starts the first time the fragment becomes visible, not when it is created.
        this.onRefresh();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        // The spacing is 12dp converted to pixels for the current display.
        RecyclerView.ItemDecoration decoration = new GridSpacingItemDecoration(6, DisplayUtils.dpToPx(12f));
        return decoration;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the view hierarchy just destroyed; clearing the cache keeps a
        // recreated view from getting stale references.
        clearViewCache();

    }

    @Override
    public BaseMultiTypeAdapter createAdapter() {
        return createAdapter2();
    }

    /**
     * Subclasses may override this to supply another ChargeStationAdapter. The fragment registers
     * itself as the click listener, so taps reach onItemClick.
     */
    protected ChargeStationAdapter createAdapter2() {
        Context context = activity;
        Intrinsics.checkExpressionValueIsNotNull(context, "activity");
        ChargeStationAdapter adapter = new ChargeStationAdapter(context);
        adapter.setOnItemClickListener((BaseMultiTypeAdapter.OnItemClickListener) this);
        return adapter;
    }

    public void clearViewCache() {
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }

}
