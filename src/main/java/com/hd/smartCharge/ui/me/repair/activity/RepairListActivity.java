/*
 * Lists the user's repair requests page by page and lets them rate a repair. initViews wires the
 * adapter's item and evaluate callbacks and the new-request button, then loads page 1. The
 * presenter answers through onDataLoaded or onLoadError, which update the rows, stop the refresh
 * indicator and show the button. currentPage is shared state: loadFirstPage resets it to 1 and
 * each successful load moves it forward. A rating goes through CommentDialog to the presenter; a
 * successful rating reloads from page 1, and so does coming back from onPause.
 */
package com.hd.smartCharge.ui.me.repair.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration;
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.repair.adapter.RepairListAdapter;
import com.hd.smartCharge.ui.me.repair.contract.RepairContract;
import com.hd.smartCharge.ui.me.repair.dialog.CommentDialog;
import com.hd.smartCharge.ui.me.repair.net.response.RepairCommentBean;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRowBean;
import com.hd.smartCharge.ui.me.repair.presenter.RepairPresenter;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * 我的报修 - 报修列表
 */
@Route(path = "/charge/repair_list")
public final class RepairListActivity extends BaseSwipeRefreshActivity implements BaseMultiTypeAdapter.OnItemClickListener, RepairListAdapter.OnEvaluateClickListener, RepairContract.RepairView {
    /**
     * Position of the row whose evaluate button was last tapped. It is written in onEvaluateClick,
     * while the submit callback uses its own captured index.
     */
    private int clickedPosition;
    /**
     * Set in onPause and consumed in onResume, so the list reloads only when the screen comes back
     * after a pause, not on the first resume after creation.
     */
    private boolean paused;
    private HashMap _$_findViewCache;

    /**
     * Called at the end of initViews, so the adapter's listeners are already in place before any
     * rows arrive.
     */
    protected void initContent() {
        showLoading();
        loadFirstPage();
    }

    @Override
    protected String getEmptyText() {
        String string = getString(R.string.repair_no_data);
        return string;
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.icon_no_info;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new GridSpacingItemDecoration(4, getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Builds a new RepairListAdapter on every call. The other methods reach the list through
        // the adapter field and cast it to RepairListAdapter, so that field must hold this adapter
        // type.
        return createAdapter();
    }

    @Override
    protected void loadFirstPage() {
        // Resetting to 1 is what makes onDataLoaded replace the rows instead of appending them.
        // pageSize is inherited, since it is not declared here.
        this.currentPage = 1;
        ((RepairContract.RepairPresenter) this.presenter).loadRepairs(this.currentPage, this.pageSize);
    }

    /**
     * Same pattern as getAdapter: each call creates a new RepairPresenter.
     */
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
        return false;
    }

    /**
     * No increment here. currentPage already points at the next page, because onDataLoaded advanced it
     * after the last successful load.
     */
    @Override
    protected void loadNextPage() {
        ((RepairContract.RepairPresenter) this.presenter).loadRepairs(this.currentPage, this.pageSize);
    }

    protected RepairContract.RepairPresenter createPresenter() {
        return new RepairPresenter();
    }

    protected RepairListAdapter createAdapter() {
        return new RepairListAdapter(this);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
        // Passes the row at the tapped position to the detail screen.
        ChargeRouter.openRepairDetail(this, (RepairRowBean) ((RepairListAdapter) this.adapter).getItem(i));
    }

    @Override
    public void onEvaluateClick(final int i) {
        // A new dialog is made for each tap. Its submit callback looks up the row by the captured
        // position i when Submit is pressed, not when the dialog opens.
        this.clickedPosition = i;
        CommentDialog commentDialog = CommentDialog.Companion.newInstance();
        commentDialog.setListener(new CommentDialog.CommentListener() {
            @Override
            public void onCancel() {
            }

            // CommentDialog has already checked that the rating is at least 1 and that a network
            // is present. The presenter reports back through onCommentSuccess or onCommentFailure.
            @Override
            public void onSubmit(Integer num, String str) {
                ((RepairContract.RepairPresenter) presenter).submitComment(((RepairRowBean) ((RepairListAdapter) adapter).getItem(i)).getUuid(), num, str);
            }
        });
        commentDialog.show(getSupportFragmentManager(), "RepairCommentDialog");
    }

    @Override
    public void onDataLoaded(List<RepairRowBean> list, boolean z) {
        this.hasMore = z;
        // Page 1 replaces all rows, so a reload after a refresh or a comment drops any older
        // pages; every later page is appended.
        if (this.currentPage == 1) {
            RepairListAdapter repairListAdapter = (RepairListAdapter) this.adapter;
            if (repairListAdapter != null) {
                repairListAdapter.setData(list);
            }
        } else {
            RepairListAdapter repairListAdapter = (RepairListAdapter) this.adapter;
            if (repairListAdapter != null) {
                repairListAdapter.addData(list);
            }
        }
        // Notified once after either branch has changed the data.
        RepairListAdapter repairListAdapter = (RepairListAdapter) this.adapter;
        if (repairListAdapter != null) {
            repairListAdapter.notifyDataSetChanged();
        }
        // Advanced only on success, so after an error the next load-more requests the same page
        // again. For example, after page 1 loads, currentPage is 2 and loadNextPage asks for page 2.
        this.currentPage++;
        // Stops the refresh indicator and makes the new-request button visible once a reply has
        // arrived; onLoadError does the same.
        stopRefresh();
        Button button = (Button) _$_findCachedViewById(R.id.charge_repair_button);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCommentSuccess(RepairCommentBean repairCommentBean) {
        Logger.log("RepairListActivity", "repairCommentSuccess");
        ToastUtils.show(R.string.repair_dialog_comment_success);
        // Reloads from page 1 so the rated row shows its new state. The dialog closed itself
        // before the request was sent.
        loadFirstPage();
    }

    @Override
    public void onCommentFailure(String str, String message) {
        Logger.log("RepairListActivity", "repairCommentFailure");
        // Prefers the server's message and falls back to the generic load-error text when that
        // message is null or empty.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showFormatted(message, new Object[0]);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
    }

    @Override
    public void onLoadError(String str, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showFormatted(message, new Object[0]);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
        // Keeps the rows already shown and only refreshes them and stops the indicator, as
        // onDataLoaded does.
        RepairListAdapter repairListAdapter = (RepairListAdapter) this.adapter;
        if (repairListAdapter != null) {
            repairListAdapter.notifyDataSetChanged();
        }
        stopRefresh();
        Button button = (Button) _$_findCachedViewById(R.id.charge_repair_button);
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lazily created cache from id to view. A null lookup is stored, but because it fails the null
     * check it is retried on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_repair_list;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.paused) {
            this.paused = false;
            loadFirstPage();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.repair_info);
        // The button opens the repair-request screen, and the analytics helper records the click
        // after navigating.
        Button button = (Button) _$_findCachedViewById(R.id.charge_repair_button);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View view) {
                    ChargeRouter.openRepairService(RepairListActivity.this);
                    RalsaLioAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        // If the adapter field is still null at this point, both listener assignments are skipped.
        RepairListAdapter repairListAdapter = (RepairListAdapter) this.adapter;
        if (repairListAdapter != null) {
            repairListAdapter.setOnItemClickListener(this);
        }
        RepairListAdapter repairListAdapter2 = (RepairListAdapter) this.adapter;
        if (repairListAdapter2 != null) {
            repairListAdapter2.setOnEvaluateClickListener(this);
        }
        initContent();
    }
}
