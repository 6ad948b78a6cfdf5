/*
 * Shows a paged list of past refunds on top of BaseSwipeRefreshActivity, which holds the adapter,
 * currentPage and hasMore and calls loadFirstPage and loadNextPage. initPresenter shows loading
 * and requests page 1 from RefundRecordPresenter. showRefundRecord replaces the adapter's data for
 * page 1 and appends for later pages. A missing list or an error falls back to the empty state,
 * and both callbacks end with stopRefresh.
 */
package com.hd.smartCharge.ui.me.bill.activity;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity;
import com.hd.smartCharge.ui.me.bill.adapter.RefundRecordAdapter;
import com.hd.smartCharge.ui.me.bill.contract.RefundRecordContract;
import com.hd.smartCharge.ui.me.bill.net.response.RefundRecordInfo;
import com.hd.smartCharge.ui.me.bill.presenter.RefundRecordPresenter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.List;

/**
 * 退款记录列表页面
 */
@Route(
        path = "/charge/refundRecord"
)
public class RefundRecordActivity extends BaseSwipeRefreshActivity implements RefundRecordContract.View {


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 初始化Titlebar tab等静态控件
     */
    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.charging_refund_record);
    }


    @Override
    protected void initPresenter() {
        super.initPresenter();
        this.showLoading();
        this.loadFirstPage();
    }

    @Override
    public String getEmptyText() {
        return this.getString(R.string.charging_refund_record_empty);

    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.icon_no_bill;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return this.createRecordAdapter();
    }

    @Override
    protected void loadFirstPage() {
        if (this.presenter != null) {
            // Resets the page so the response for page 1 replaces the data rather than appending
            // to it.
            this.currentPage = 1;
            ((RefundRecordContract.Presenter) this.presenter).loadRefundRecord(this.currentPage);
        }
    }

    @Override
    protected void loadNextPage() {
        // Asks for the page after the last one received; currentPage changes only when
        // showRefundRecord reports.
        if (this.presenter != null) {
            ((RefundRecordContract.Presenter) this.presenter).loadRefundRecord(this.currentPage + 1);
        }
    }

    protected RefundRecordAdapter createRecordAdapter() {
        return new RefundRecordAdapter(this);
    }

    protected RefundRecordContract.Presenter newPresenter() {
        return new RefundRecordPresenter();
    }

    @Override
    public void showRefundRecord(RefundRecordInfo result) {
        if (result != null) {
            this.currentPage = result.getCurrentPage();
            // For example, pages 4 and currentPage 4 give false, while currentPage 2 gives true.
            this.hasMore = result.getPages() > result.getCurrentPage();
            List<RefundRecordInfo.RefundRecordBean> list = result.getParam();
            if (list != null && this.adapter != null) {
                // Page 1 replaces the data, so a refresh does not duplicate entries, and later
                // pages append.
                if (this.currentPage == 1) {
                    ((RefundRecordAdapter) this.adapter).setData(list);
                } else {
                    ((RefundRecordAdapter) this.adapter).addData(list);
                }
            } else {
                // A null list or a missing adapter shows the empty state, whatever the page.
                showEmptyState();
            }
        }

        this.stopRefresh();
    }

    @Override
    public void showError(String code, String msg) {
        // A toast appears only when the list already has entries. On an empty list the empty state
        // alone signals the error.
        if (this.adapter != null && !((RefundRecordAdapter) this.adapter).isEmpty()) {
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            } else {
                ToastUtils.show(R.string.charging_refund_failure);
            }
        }

        // Runs in every error case, after the optional toast.
        this.showEmptyState();
        this.stopRefresh();
    }


}
