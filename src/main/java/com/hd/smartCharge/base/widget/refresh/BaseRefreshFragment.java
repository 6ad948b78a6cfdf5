/*
 * Builds a pull-to-refresh list screen. onViewCreated finds the pull layout, the list and the
 * header and footer indicators in layout_pull, then gives the list a linear layout manager, a
 * divider decoration and the subclass's adapter. A full pull on the header calls onRefresh, and a
 * full pull on the footer calls onLoadMore only while hasMore is true. Nothing here ends a pull
 * after a refresh or load, so subclasses do that through finishPull. The list reports whether it
 * is empty through EmptyListener, which switches between the content, an empty or error view, and
 * a no-network view.
 */
package com.hd.smartCharge.base.widget.refresh;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.base.R;
import com.hd.smartCharge.base.fragment.LazyFragment;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.base.widget.DividerItemDecoration;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;
import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;

/**
 * 基础下拉刷新Fragment
 */

public abstract class BaseRefreshFragment<P extends BasePresenter<V>,
        V extends BaseView,
        A extends BaseMultiTypeAdapter>
        extends LazyFragment<P>
        implements
        EmptyRecyclerView.EmptyListener {


    /**
     * 下拉刷新控件
     */
    protected EasyPullLayoutJ pullLayout;

    /**
     * Reports its empty state back to this fragment once setListener(this) has run in
     * onViewCreated.
     */
    protected EmptyRecyclerView recyclerView;

    /**
     * 头部
     */
    private LoadMoreFooter headerView;

    /**
     * 底部
     */
    private LoadMoreFooter footerView;

    /**
     * 当前是否有更多
     */
    protected boolean hasMore = true;


    /**
     * 加载更多
     */
    protected abstract void onLoadMore();

    /**
     * 下拉刷新
     */
    public abstract void onRefresh();

    protected abstract A createAdapter();

    /**
     * Not read or changed in this class; paging is left to subclasses.
     */
    protected int pageIndex = 0;

    /**
     * Page size of 20, also left to subclasses to use.
     */
    protected int pageSize = 20;

    protected A adapter;

    private RecyclerView.LayoutManager createLayoutManager() {

        return new LinearLayoutManager(getContext());
    }

    @Override
    public void onContentShown() {
        showContent();
    }

    @Override
    public void onEmpty() {
        // An empty list is shown as an empty or error message when a network is connected, and as
        // the no-network view otherwise.
        if (NetworkUtils.isNetworkConnected()) {
            showError(getEmptyIcon(), getEmptyText());
        } else {
            showNoNetwork();
        }
    }

    protected void tryLoadData() {
        // Does nothing if onViewCreated has not yet assigned the list.
        if (recyclerView != null) {
            recyclerView.refreshEmptyState();
        }
    }

    /**
     * Default empty text and icon; subclasses override these to change what onEmpty shows.
     */
    protected String getEmptyText() {
        return getString(R.string.notice_load_err);
    }

    protected int getEmptyIcon() {
        return R.drawable.icon_no_wifi;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pull;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullLayout = view.findViewById(R.id.pull_layout);
        recyclerView = view.findViewById(R.id.pull_layout_content);
        // The layout must hold views that implement LoadMoreFooter under these ids, or the cast
        // fails at runtime.
        headerView = (LoadMoreFooter) view.findViewById(R.id.pull_layout_header);
        footerView = (LoadMoreFooter) view.findViewById(R.id.pull_layout_footer);

        recyclerView.setLayoutManager(createLayoutManager());

        recyclerView.addItemDecoration(createItemDecoration());

        // Kept in a field so subclasses can fill it once data arrives.
        adapter = createAdapter();

        recyclerView.setAdapter(adapter);
        recyclerView.setListener(this);

        pullLayout.setPullStateListener(new EasyPullLayoutJ.PullStateListener() {


            @Override
            public void onStateChanged(int state) {
                // 1: header, 3: footer
                if (state == 1) {
                    //刷新
                    headerView.loading();
                    onRefresh();
                } else if (state == 3) {
                    // With nothing more to load, the footer pull ends at once and onLoadMore is
                    // not called.
                    if (hasMore) {
                        footerView.loading();
                        onLoadMore();
                    } else {
                        finishPull();
                    }
                }
            }

            @Override
            public void onPulling(int state, float percent, boolean valid) {
                // Pulls the layout marks as not valid leave the indicators unchanged.
                if (!valid) {
                    return;
                }

                if (state == 1) {
                    // Only a pull that reaches the full threshold (percent exactly 1) shows the
                    // "release" text; any smaller percent goes back to idle.
                    if (percent == 1f) {
                        headerView.pull();
                    } else {
                        headerView.reset();
                    }
                } else if (state == 3) {
                    // Returning here keeps the "no more" text on screen for the whole pull, so
                    // pull() and reset() never replace it.
                    if (!hasMore) {
                        footerView.noMore();
                        return;
                    }

                    if (percent == 1f) {
                        footerView.pull();
                    } else {
                        footerView.reset();
                    }
                }
            }

            @Override
            public void onStateFinished(int state) {
                super.onStateFinished(state);
            }
        });
    }

    protected RecyclerView.ItemDecoration createItemDecoration() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext());
        // Dividers are inset by 16dp and drawn inside the items.
        itemDecoration.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        itemDecoration.setDrawInside(true);
        return itemDecoration;
    }

    protected void finishPull() {
        this.pullLayout.stop();
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the fragment from the list; the null check covers a view that was never
        // created.
        if (recyclerView != null) {
            recyclerView.setListener(null);
        }
    }
}
