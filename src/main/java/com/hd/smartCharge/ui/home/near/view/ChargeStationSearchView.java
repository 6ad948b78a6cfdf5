/*
 * Shows charging-station search results in a list inflated from a layout, set up once from a
 * search type read from the view's XML attribute. Type 0 uses a divider list, turns off load-more
 * and saves the clicked station's name to search history. Other types use grid spacing and, while
 * hasMore is true, report a load-more pull to the SearchListener. Callers fill the list through
 * the adapter methods and end a pull with stopRefresh. Child views are looked up once through
 * findChildView and then reused.
 */
package com.hd.smartCharge.ui.home.near.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.widget.DividerItemDecoration;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration;
import com.hd.smartCharge.base.widget.TextEmptyView;
import com.hd.smartCharge.base.widget.refresh.EasyPullLayoutJ;
import com.hd.smartCharge.base.widget.refresh.TextLoadMoreFooterView;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.city.ChargeStationAdapter;
import com.hd.smartCharge.ui.home.near.station.SearchHistory;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 充电站搜索View
 */
public final class ChargeStationSearchView extends FrameLayout implements EmptyRecyclerView.EmptyListener {

    /**
     * Starts true. It is forced to false for type 0 and decides whether a load-more pull calls the
     * listener or is stopped right away.
     */
    private boolean hasMore;

    /**
     * initView reads this once to pick the decoration and the pull settings. The click handler
     * reads it at click time, so a later setMSearchType changes only the history behaviour.
     */
    private int searchType;

    private ChargeStationAdapter adapter;

    private SearchListener searchListener;

    /**
     * Raw map from a boxed view id to its view. A lookup that found no view stores null, so that
     * id is searched again next time.
     */
    private HashMap viewCache;

    public ChargeStationSearchView(Context context) {
        this(context, null);
    }

    public ChargeStationSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeStationSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initView, which may turn it back to false for type 0.
        this.hasMore = true;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ChargeStationSearchView);
        // Reads the first attribute of the styleable array and falls back to type 0 when the XML
        // does not set it.
        searchType = ta.getInt(0, 0);
        ta.recycle();
        // Must run after searchType is read, because the whole setup branches on it.
        initView();
    }

    public interface SearchListener {
        void onLoadMore(int searchType);
    }

    private void initView() {
        // Inflates into this view as parent, so findViewById on this view finds the layout's
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_station_search, this);

        // 异常占位处理
        ((TextEmptyView) findChildView(R.id.charge_station_search_tv_empty_view)).setWording(R.string.charge_station_search_no_result);
        ((TextEmptyView) findChildView(R.id.charge_station_search_tv_empty_view)).setTextViewStyle(R.drawable.icn_search_no_city);

        ((EasyPullLayoutJ) findChildView(R.id.charge_station_search_pull_layout)).setPullEnabled(2, false);
        // 搜索类型为0时，不支持加载更多
        if (searchType == 0) {
            ((EasyPullLayoutJ) findChildView(R.id.charge_station_search_pull_layout)).setPullEnabled(8, false);
            // With this false, a pull that reaches the load-more state is stopped at once and the
            // listener is not called.
            hasMore = false;
        }

        EmptyRecyclerView rvSearch = (EmptyRecyclerView) findChildView(R.id.charge_station_search_list);
        rvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ChargeStationAdapter(getContext(), searchType);
        if (adapter != null) adapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                return false;
            }

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                // Only type 0 saves history, and only when the item and its station name are both
                // non-null.
                if (searchType == 0) {
                    ChargeStationBean bean;
                    if (adapter!= null && (bean = adapter.getItem(position)) != null) {
                       String tag = bean.getStationName();
                        if (tag != null) {
                            SearchHistory.INSTANCE.addSearchTag(tag);
                        }
                    }
                }
                // A missing item or uuid becomes an empty string, so the detail page still opens
                // with source 3.
                String stationUuid = null;
                ChargeStationBean item = adapter != null ? adapter.getItem(position) : null;
                if (item != null) {
                    stationUuid = item.getStationUuid();
                }
                if (stationUuid == null) {
                    stationUuid = "";
                }
                ChargeRouter.openPileStationDetail(getContext(), stationUuid, 3);
            }
        });

        // The RecyclerView keeps this adapter even if setMAdapter later swaps the field.
        rvSearch.setAdapter(this.adapter);

        ((EmptyRecyclerView) findChildView(R.id.charge_station_search_list)).addItemDecoration(searchType == 0 ? new DividerItemDecoration(getContext())
                : new GridSpacingItemDecoration(4, DisplayUtils.dpToPx(12)));

        ((EmptyRecyclerView) findChildView(R.id.charge_station_search_list)).setListener(this);

        ((EasyPullLayoutJ) findChildView(R.id.charge_station_search_pull_layout)).setPullStateListener(new EasyPullLayoutJ.PullStateListener() {
            @Override
            public void onStateChanged(int status) {
                // The footer is set to loading before the listener runs, so the caller must end
                // the pull with stopRefresh when its data arrives.
                if (status == 3) {
                    // 开始加载更多
                    if (hasMore) {
                        ((TextLoadMoreFooterView) findChildView(R.id.charge_station_search_layout_footer)).loading();
                        if (searchListener != null) {
                            searchListener.onLoadMore(searchType);
                        }
                    } else  {
                        ((EasyPullLayoutJ) findChildView(R.id.charge_station_search_pull_layout)).stop();
                    }
                }
            }

            @Override
            public void onPulling(int status, float distance, boolean isFromMotion) {
                // Only pulls driven by touch update the footer. Changes made by code are ignored.
                if (!isFromMotion) {
                    return;
                }
                if (status == 3) {
                    if (hasMore) { // 1 是理想推动距离
                        // Exact float comparison: the footer shows its pull state only at exactly
                        // 1 and resets for any other distance.
                        if (distance == 1) {
                            ((TextLoadMoreFooterView) findChildView(R.id.charge_station_search_layout_footer)).pull();
                        } else {
                            ((TextLoadMoreFooterView) findChildView(R.id.charge_station_search_layout_footer)).reset();
                        }
                    } else {
                        ((TextLoadMoreFooterView) findChildView(R.id.charge_station_search_layout_footer)).noMore();
                    }
                }
            }
        });

    }


    /**
     * Returns the cached view when there is one, otherwise calls findViewById and caches the
     * result. Callers cast the result without checking it.
     */
    public View findChildView(int id){
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        view = this.findViewById(id);
        viewCache.put(id, view);
        return view;
    }

    /**
     * 设置搜索关键字
     */
    public final void filter(String query) {
        // Passes the search text to the adapter.
        if (adapter != null) adapter.setKeyword(query);
    }

    /**
     * 设置列表数据
     */
    public final void setStations(List<ChargeStationBean> result) {
        // Appends to the rows already shown and does not replace them.
        if (adapter != null) adapter.addData(result);
    }

    /**
     * 替换原来列表数据
     */
    public final void replaceStations(List<ChargeStationBean> result) {
        // Clears first so the new result replaces the old rows instead of adding to them.
        if (adapter != null) adapter.clearData();
        if (adapter != null) adapter.addData(result);
    }

    /**
     * 停止刷新
     */
    public final void stopRefresh() {
        // Also ends a load-more pull after the listener has delivered its data.
        EasyPullLayoutJ pullLayout = (EasyPullLayoutJ) findChildView(R.id.charge_station_search_pull_layout);
        if (pullLayout != null) pullLayout.stop();
    }

    /**
     * 刷新列表
     */
    public final void refreshAdapter() {
        if (adapter != null) adapter.refresh();
    }

    /**
     * 清空显示数据
     */
    public final void clearStations() {
        if (adapter != null) adapter.clearData();
    }

    @Override
    public void onContentShown() {
        // Called by the list when it has rows, to hide the no-result view.
        TextEmptyView emptyView = (TextEmptyView) findChildView(R.id.charge_station_search_tv_empty_view);
        if (emptyView != null) {
            emptyView.hide();
        }
    }

    @Override
    public void onEmpty() {
        TextEmptyView emptyView = (TextEmptyView) findChildView(R.id.charge_station_search_tv_empty_view);
        if (emptyView != null) {
            // Passes whether the network is connected right now, so the empty view can show a
            // different result when offline.
            emptyView.showResult(NetworkUtils.isNetworkConnected());
        }
    }

    /**
     * getter
     */
    public final boolean getHasMore() {
        return this.hasMore;
    }

    /**
     * Returns the adapter that the filter and data methods write to.
     */
    public final ChargeStationAdapter getMAdapter(){
        return this.adapter;
    }

    public final SearchListener getMSearchListener(){
        return this.searchListener;
    }

    public final int getMSearchType() {
        return this.searchType;
    }

    /**
     * setter
     */
    public final void setHasMore(boolean bl) {
        this.hasMore = bl;
    }

    /**
     * Replaces only the field. The list still shows the adapter set in initView, while filter and
     * the data methods now act on this new one.
     */
    public final void setMAdapter(ChargeStationAdapter paramAdapter) {
        this.adapter = paramAdapter;
    }

    public final void setMSearchListener(SearchListener paramSearchLister){
        this.searchListener = paramSearchLister;
    }

    public final void setMSearchType(int type){
        this.searchType = type;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both listeners are cleared on detach and are not restored when the view is attached
        // again, so setMSearchListener must be called again after reattaching.
        this.searchListener = null;
        ((EmptyRecyclerView) findChildView(R.id.charge_station_search_list)).setListener(null);
    }
}
