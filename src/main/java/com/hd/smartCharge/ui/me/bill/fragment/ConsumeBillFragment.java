/*
 * Shows consumption bills as a paged, pull-to-refresh list and opens the matching detail screen
 * when a row is tapped. onFirstVisible shows loading and triggers onRefresh. Refresh and load-more
 * ask the presenter for consume bills by 1-based page number. The presenter answers through
 * showConsumeBills, which takes the page number it returns and uses it to decide whether to
 * replace or append rows. Failed loads come back through onConsumeBillError, which toasts a
 * message. The recharge callbacks do nothing here because this fragment never requests recharge
 * bills.
 */
package com.hd.smartCharge.ui.me.bill.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.refresh.BaseRefreshFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.bill.activity.BuildPileBillDetailActivity;
import com.hd.smartCharge.ui.me.bill.adapter.ConsumeHistoryAdapter;
import com.hd.smartCharge.ui.me.bill.contract.BillListContract;
import com.hd.smartCharge.ui.me.bill.net.response.ConsumeBillItemBean;
import com.hd.smartCharge.ui.me.bill.net.response.RechargeInfo;
import com.hd.smartCharge.ui.me.bill.presenter.BillListPresenter;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.List;

public class ConsumeBillFragment extends BaseRefreshFragment implements BaseMultiTypeAdapter.OnItemClickListener, BillListContract.View {
    public static ConsumeBillFragment newInstance() {
        Bundle bundle = new Bundle();
        ConsumeBillFragment fragment = new ConsumeBillFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseMultiTypeAdapter createAdapter() {
        return createConsumeAdapter();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createListPresenter();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showLoading();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            // Resetting to page 1 before the request makes showConsumeBills replace the list
            // instead of appending to it.
            pageIndex = 1;
            ((BillListContract.Presenter) presenter).loadConsumeBills(pageIndex, pageSize);
        }
    }

    @Override
    public void onLoadMore() {
        // pageIndex is not advanced here; only a successful showConsumeBills stores the returned
        // page. After page 2 is shown, this asks for page 3, and a failure leaves pageIndex at 2,
        // so the next try requests page 3 again.
        if (presenter != null) {
            ((BillListContract.Presenter) presenter).loadConsumeBills(pageIndex + 1, pageSize);
        }
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
        ConsumeBillItemBean item = ((ConsumeHistoryAdapter) adapter).getItem(position);
        if (item == null) {
            return;
        }
        // Type 1 rows open the general bill detail through the router, with order type 1. Every
        // other type opens the build-pile detail screen by order number.
        if (item.getType() == 1) {
            ChargeRouter.openBillDetail(getActivity(), item.getOrderNo(), 1, false, item.getOwnerType());
        } else {
            BuildPileBillDetailActivity.Companion.start(activity, item.getOrderNo());
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setBackgroundResource(R.drawable.bg_corner_up_6dp);
    }

    /**
     * Registering this fragment as the click listener is what routes row taps to onItemClick.
     * Subclasses may override this factory, along with createListPresenter.
     */
    protected ConsumeHistoryAdapter createConsumeAdapter() {
        ConsumeHistoryAdapter adapter = new ConsumeHistoryAdapter(getContext());
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    protected BillListContract.Presenter createListPresenter() {
        return new BillListPresenter();
    }

    @Override
    public void showRechargeBills(List<RechargeInfo> bills, boolean hasMore) {
    }

    @Override
    public void showConsumeBills(List<ConsumeBillItemBean> bills, boolean hasMore, int pageNum) {
        this.hasMore = hasMore;
        hideLoading();
        // A null list or a missing adapter adds no rows; tryLoadData is called in place of setData
        // or addData.
        if (bills == null || adapter == null) {
            tryLoadData();
        } else {
            this.pageIndex = pageNum;
            // If the presenter returns 1, the rows are replaced. Any other page number appends to
            // the rows already shown.
            if (pageIndex == 1) {// 首页
                ((ConsumeHistoryAdapter) adapter).setData(bills);
            } else {// 加载更多
                ((ConsumeHistoryAdapter) adapter).addData(bills);
            }
        }
        // finishPull runs on every path, whether rows were added or not.
        finishPull();
    }

    @Override
    public void onConsumeBillError(String errCode, String errMsg) {
        // The server message is preferred; an empty or null message falls back to a generic
        // load-error string.
        if (!TextUtils.isEmpty(errMsg)) {
            ToastUtils.show(errMsg);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
        hideLoading();
        if (adapter != null) {
            tryLoadData();
        }
        finishPull();
    }

    @Override
    public void onRechargeBillError(String errCode, String errMsg) {

    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.icon_no_bill;
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.no_more_consume_data);
    }
}
