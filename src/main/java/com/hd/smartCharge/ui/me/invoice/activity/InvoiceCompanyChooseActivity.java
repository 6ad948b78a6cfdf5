/*
 * Shows a paged list of invoicing companies and returns the one tapped to the calling activity.
 * initData sets a page size of 10 and loads page 1 through the presenter. loadNextPage asks for
 * the page after currentPage, and showCompanies replaces or appends rows and marks the company
 * whose number came in as COMPANY_NO. A tap moves the selection mark, then 200 ms later sets
 * RESULT_OK with COMPANY_NO and COMPANY_NAME and finishes. The right header button opens the
 * invoice history.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity;
import com.hd.smartCharge.ui.me.invoice.adapter.InvoiceCompanyAdapter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceApplyContract;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceCompanyInfoBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceCompanyListBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceOrderInfoListBean;
import com.hd.smartCharge.ui.me.invoice.presenter.InvoiceApplyPresenter;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

/**
 * 选择开票公司。
 */
@Route(path = "/charge/invoice_company_choose")
public class InvoiceCompanyChooseActivity extends BaseSwipeRefreshActivity
        implements BaseMultiTypeAdapter.OnItemClickListener, InvoiceApplyContract.View {
    /**
     * Filled by the router injector from the COMPANY_NO extra; showCompanies uses it to preselect
     * the matching row.
     */
    @Autowired(name = "COMPANY_NO")
    String companyNo;
    private TextView emptyView;
    /**
     * Adapter position of the marked row; it starts at 0 and moves only on a preselect match in
     * showCompanies or on a tap.
     */
    private int selectedIndex;

    @Override
    protected void initData() {
        super.initData();
        // Must be set before the first load, because both loadFirstPage and loadNextPage send it
        // to the presenter.
        pageSize = 10;
        startRefresh();
        loadFirstPage();
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.no_more_data);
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
        // Page numbers start at 1; a response for page 1 replaces the list in showCompanies
        // instead of appending.
        currentPage = 1;
        ((InvoiceApplyContract.Presenter) presenter).loadPage(pageSize, currentPage);
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * currentPage only advances when showCompanies takes it from the response, so after page 2 has
     * loaded this requests page 3.
     */
    @Override
    protected void loadNextPage() {
        ((InvoiceApplyContract.Presenter) presenter).loadPage(pageSize, currentPage + 1);
    }

    /**
     * Also stores the adapter in the inherited field, which the other methods cast back to
     * InvoiceCompanyAdapter.
     */
    protected InvoiceCompanyAdapter newAdapter() {
        adapter = new InvoiceCompanyAdapter(this);
        ((InvoiceCompanyAdapter) adapter).setOnItemClickListener(this);
        return (InvoiceCompanyAdapter) adapter;
    }

    protected InvoiceApplyPresenter newPresenter() {
        return new InvoiceApplyPresenter();
    }

    /**
     * First reads the name and number of the row at selectedIndex, so tapping the row already
     * marked returns that row unchanged. Tapping another row, for example position 3 while
     * selectedIndex is 1, clears row 1's flag, marks row 3, refreshes both rows and sets
     * selectedIndex to 3.
     */
    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder viewHolder, int position) {
        v.setSelected(true);
        String companyName = "";
        String companyNo = "";
        InvoiceCompanyInfoBean companyInfoBean = null;
        if (selectedIndex >= 0) {
            companyInfoBean = (InvoiceCompanyInfoBean) ((InvoiceCompanyAdapter) adapter)
                    .getItem(selectedIndex);
            if (companyInfoBean != null) {
                companyName = companyInfoBean.getCompanyName();
                companyNo = companyInfoBean.getCompanyNo();
            }
        }
        if (selectedIndex != position) {
            if (companyInfoBean != null) {
                companyInfoBean.setSelected(false);
                ((InvoiceCompanyAdapter) adapter).notifyItemChanged(selectedIndex);
            }
            companyInfoBean = (InvoiceCompanyInfoBean) ((InvoiceCompanyAdapter) adapter).getItem(position);
            companyInfoBean.setSelected(true);
            companyName = companyInfoBean.getCompanyName();
            companyNo = companyInfoBean.getCompanyNo();
            ((InvoiceCompanyAdapter) adapter).notifyItemChanged(position);
            selectedIndex = position;
        }
        // Copies into effectively final locals so the anonymous Runnable below can capture them.
        String finalCompanyNo = companyNo;
        String finalCompanyName = companyName;
        // The result is delivered and the screen closed 200 ms after the tap instead of at once.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("COMPANY_NO", finalCompanyNo);
                intent.putExtra("COMPANY_NAME", finalCompanyName);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 200);
    }

    /**
     * hasMore compares the response's page with its page count: page 2 of 5 gives true, page 5 of
     * 5 gives false.
     */
    @Override
    public void showCompanies(InvoiceCompanyListBean companyListBean) {
        if (companyListBean != null) {
            emptyView.setVisibility(View.VISIBLE);
            currentPage = companyListBean.getCurrentPage();
            hasMore = currentPage < companyListBean.getPages();
            if (currentPage == 1) {
                ((InvoiceCompanyAdapter) adapter).setData(companyListBean.getRows());
            } else {
                ((InvoiceCompanyAdapter) adapter).addData(companyListBean.getRows());
            }
            // Searches every loaded row after each page and stops at the first row whose number
            // equals companyNo, so a match on a later page is found once that page arrives.
            if (!TextUtils.isEmpty(companyNo)) {
                for (int i = 0; i < ((InvoiceCompanyAdapter) adapter).getItemCount(); i++) {
                    InvoiceCompanyInfoBean companyInfoBean =
                            (InvoiceCompanyInfoBean) ((InvoiceCompanyAdapter) adapter).getItem(i);
                    if (companyInfoBean == null) {
                        return;
                    }
                    if (companyNo.equals(companyInfoBean.getCompanyNo())) {
                        companyInfoBean.setSelected(true);
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }
        // Runs for a null response too, so the refresh indicator always stops and the empty state
        // is re-evaluated.
        stopRefresh();
        ((InvoiceCompanyAdapter) adapter).notifyDataSetChanged();
        showEmptyState();
    }

    @Override
    public void showDefaultTitle(InvoiceHeadItemBean invoiceHead) {
    }

    @Override
    public void showOrderInfos(InvoiceOrderInfoListBean orderInfoListBean) {
    }

    @Override
    public void showPageState(String tag, int count, int foreign) {
    }

    @Override
    public void showSuccess(String tag, String message) {
    }

    /**
     * Falls back to the generic load-error text when the message is null or empty, and then, like
     * a success, stops refreshing and re-evaluates the empty state.
     */
    @Override
    public void showFailure(String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
        stopRefresh();
        ((InvoiceCompanyAdapter) adapter).notifyDataSetChanged();
        showEmptyState();
    }

    @Override
    public boolean onItemLongClick(View v, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    @Override
    public void showWarning(String tag, String message) {
    }

    @Override
    public void showInfo(String tag, String message) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_apply;
    }

    /**
     * Reuses the activity_invoice_apply layout: it hides that layout's next-step button and turns
     * its company row into a plain tip line without drawables.
     */
    @Override
    protected void initViews() {
        super.initViews();
        pullLayout.setPullEnabled(2, false);
        setTitleText(R.string.invoice_apply_title);
        setRightButton(R.string.invoice_history_title, 0);
        findViewById(R.id.invoice_order_info_next_step).setVisibility(View.GONE);
        emptyView = findViewById(R.id.invoice_order_company_item);
        emptyView.setText(getString(R.string.invoice_apply_company_tip));
        emptyView.setCompoundDrawables(null, null, null, null);
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        InvoiceHistoryActivity.start(this);
    }
}
