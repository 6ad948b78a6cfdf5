/*
 * The pull layout's listener drives the two page loads that subclasses supply. A released top pull
 * marks the header loading and calls loadFirstPage. A released bottom pull calls loadNextPage only
 * while hasMore, and otherwise ends at once. Subclasses call stopRefresh when a load ends; it
 * rolls the pull back, hides loading and shows either the list or the empty state by the adapter's
 * item count. hasMore and currentPage are kept up to date by the subclass.
 */
package com.hd.smartCharge.base.widget.refresh;

import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.base.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.DividerItemDecoration;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;

/**
 * A list screen with pull to refresh and pull to load the next page (layout_pull). Pulling the
 * header loads the first page, pulling the footer the next one while hasMore; a list that stays
 * empty shows the empty icon and text.
 */
public abstract class BaseSwipeRefreshActivity extends BaseChargeMvpActivity<BasePresenter> {

    protected EasyPullLayoutJ pullLayout;

    protected EmptyRecyclerView recyclerView;

    protected RecyclerView.Adapter adapter;

    /**
     * The page last loaded; subclasses set it from the server's reply.
     */
    protected int currentPage = 1;

    /**
     * Read by both pull callbacks. While it is false, a bottom pull shows the no-more state and
     * ends without loading.
     */
    protected boolean hasMore;

    protected int pageSize = 20;

    private LoadMoreFooter headerView;

    private LoadMoreFooter footerView;

    private TextView emptyView;

    protected abstract RecyclerView.Adapter getAdapter();

    protected abstract void loadFirstPage();

    protected abstract void loadNextPage();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pull;
    }

    @Override
    protected void initViews() {
        super.initViews();
        pullLayout = findViewById(R.id.pull_layout);
        recyclerView = findViewById(R.id.pull_layout_content);
        // The header and footer are the LoadMoreFooter children of layout_pull. The pull layout
        // positions them, and this class only switches their states.
        headerView = findViewById(R.id.pull_layout_header);
        footerView = findViewById(R.id.pull_layout_footer);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemDecoration itemDecoration = createItemDecoration();
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        // 8 is the bottom edge's bit, so a subclass returning false from isLoadMoreEnabled keeps
        // only pull to refresh. The top edge stays enabled by the layout's default.
        pullLayout.setPullEnabled(8, isLoadMoreEnabled());
        pullLayout.setPullStateListener(new EasyPullLayoutJ.PullStateListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == EasyPullLayoutJ.EDGE_TOP) {
                    headerView.loading();
                    loadFirstPage();
                } else if (state == EasyPullLayoutJ.EDGE_BOTTOM) {
                    if (hasMore) {
                        footerView.loading();
                        loadNextPage();
                    } else {
                        // With no more pages, the triggered bottom pull is ended at once.
                        // stopRefresh also re-checks the empty state.
                        stopRefresh();
                    }
                }
            }

            @Override
            public void onPulling(int state, float percent, boolean fromMotion) {
                // Only finger drags change the edge views. While the content rolls, the header
                // keeps the state that loading() set.
                if (!fromMotion) {
                    return;
                }
                // Example: a header pulled halfway shows reset, and once pulled past its height
                // (percent 1) it shows pull, so letting go then triggers. Without more pages, the
                // footer shows noMore throughout.
                LoadMoreFooter edgeView = state == EasyPullLayoutJ.EDGE_TOP ? headerView : footerView;
                if (state == EasyPullLayoutJ.EDGE_BOTTOM && !hasMore) {
                    edgeView.noMore();
                } else if (percent == 1f) {
                    edgeView.pull();
                } else {
                    edgeView.reset();
                }
            }
        });
    }

    /**
     * Defaults to a divider inset by 16dp and drawn inside the items. An override may return null
     * to have no decoration.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this);
        itemDecoration.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        itemDecoration.setDrawInside(true);
        return itemDecoration;
    }

    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected String getEmptyText() {
        return getString(R.string.notice_load_err);
    }

    protected int getEmptyIcon() {
        return R.drawable.icon_no_wifi;
    }

    /**
     * Shows loading while the first page is fetched.
     */
    public void startRefresh() {
        showLoading();
    }

    /**
     * Ends the pull and hides loading; an empty list then shows its empty state.
     */
    public void stopRefresh() {
        if (pullLayout != null) {
            pullLayout.stop();
        }
        hideLoading();
        // The item count decides, not the last reply: a load that ends with earlier items still in
        // the adapter keeps the list visible.
        if (adapter != null && adapter.getItemCount() > 0) {
            hideStateView();
        } else {
            showEmptyState();
        }
    }

    public void showEmptyState() {
        // Returns early so a subclass calling this directly can't cover a list that has items.
        if (adapter != null && adapter.getItemCount() > 0) {
            return;
        }
        // The empty view is built once and reused. Its text and icon are read again on each call,
        // so subclasses can change them between loads.
        if (emptyView == null) {
            emptyView = new TextView(this);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextColor(ContextCompat.getColor(this, R.color.color_8C939F));
        }
        emptyView.setText(getEmptyText());
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, getEmptyIcon(), 0, 0);
        showStateView(emptyView);
    }
}
