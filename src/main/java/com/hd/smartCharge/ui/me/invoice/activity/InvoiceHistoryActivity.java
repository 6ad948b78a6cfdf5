/*
 * Shows the user's past invoices as a paged, pull-to-refresh list and opens the detail screen of a
 * tapped entry. loadFirstPage, which initData calls, and loadNextPage pass page numbers to
 * InvoiceHistoryListPresenter. The presenter answers through showHistoryList or showError. Both
 * answers stop the refresh indicator. currentPage, pageSize, hasMore, presenter and adapter are
 * inherited fields that these callbacks share. Page 1 replaces the adapter's rows and any later
 * page is appended.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.invoice.adapter.InvoiceHistoryAdapter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceHistoryListContract;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryItemBean;
import com.hd.smartCharge.ui.me.invoice.presenter.InvoiceHistoryListPresenter;

import java.util.List;

/**
 * 发票列表页面
 */
public class InvoiceHistoryActivity extends BaseSwipeRefreshActivity
        implements BaseMultiTypeAdapter.OnItemClickListener,
        InvoiceHistoryListContract.View {

    public static void start(Context context) {
        context.startActivity(new Intent(context, InvoiceHistoryActivity.class));
    }

    @Override
    protected void initData() {
        super.initData();
        // Requests page 1 right after the base setup, so the list fills as soon as the screen
        // opens.
        loadFirstPage();
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.invoice_no_history);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.icon_no_bill;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return newAdapter();
    }

    @Override
    protected void loadFirstPage() {
        // With no presenter nothing is requested, and currentPage keeps its old value.
        if (presenter == null) {
            return;
        }
        // Resetting to 1 makes the next loadNextPage ask for page 2, even if an earlier scroll had
        // already reached a higher page.
        currentPage = 1;
        ((InvoiceHistoryListPresenter) presenter).loadHistoryList(currentPage, pageSize);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void loadNextPage() {
        // Requests currentPage + 1 but leaves currentPage unchanged. It only advances when
        // showHistoryList receives the result, so a failed load asks for the same page again.
        if (presenter == null) {
            return;
        }
        ((InvoiceHistoryListPresenter) presenter).loadHistoryList(currentPage + 1, pageSize);
    }

    protected InvoiceHistoryListPresenter newPresenter() {
        return new InvoiceHistoryListPresenter();
    }

    protected InvoiceHistoryAdapter newAdapter() {
        InvoiceHistoryAdapter adapter = new InvoiceHistoryAdapter(this);
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.invoice_history_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleBar.setBackground(getDrawable(R.drawable.bg_coner_6dp));
        }

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // The cast assumes every adapter item is an InvoiceHistoryItemBean. The null check skips
        // positions that have no item.
        InvoiceHistoryItemBean data = (InvoiceHistoryItemBean) ((InvoiceHistoryAdapter) adapter).getItem(position);
        if (data != null) {
            ChargeRouter.openInvoiceDetail(context, data.getInvoicesNo(), false);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    @Override
    public void showError(String code, String desc) {
        // The server's desc wins. A null or empty desc falls back to the generic load-error text.
        if (!TextUtils.isEmpty(desc)) {
            ToastUtils.show(desc);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
        // The rows are left as they were and only redrawn. stopRefresh then ends the spinner so
        // the user can pull again.
        if (adapter != null) {
            ((InvoiceHistoryAdapter) adapter).notifyDataSetChanged();
        }
        stopRefresh();
    }

    @Override
    public void showHistoryList(List<InvoiceHistoryItemBean> dataList, int pageIndex, boolean hasMore) {
        // hasMore is taken from the presenter's answer and kept for the paging logic.
        this.hasMore = hasMore;
        boolean isFirst = pageIndex == 1;
        // currentPage follows the page actually received. For example, after pages 1 and 2 have
        // arrived it is 2, so the next loadNextPage asks for 3.
        this.currentPage = pageIndex;
        // A null list shows the empty state even on a later page. A non-null but empty list goes
        // to the adapter unchanged.
        if (dataList == null || adapter == null) {
            showEmptyState();
        } else {
            if (isFirst) {
                ((InvoiceHistoryAdapter) adapter).setData(dataList);
            } else {
                ((InvoiceHistoryAdapter) adapter).addData(dataList);
            }
        }
        stopRefresh();
    }
}
