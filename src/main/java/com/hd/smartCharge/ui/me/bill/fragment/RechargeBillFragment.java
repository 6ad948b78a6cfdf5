/*
 * Shows recharge bills as a pull-to-refresh list paged by a cursor, not by a page number.
 * onFirstVisible shows loading and refreshes with filterId 0. Load-more passes the id of the last
 * row shown. showRechargeBills checks the same filterId field to choose between replacing and
 * appending rows. Rows have no click handling, and the consume-bill callbacks are left empty.
 */
package com.hd.smartCharge.ui.me.bill.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.refresh.BaseRefreshFragment;
import com.hd.smartCharge.ui.me.bill.adapter.RechargeHistoryAdapter;
import com.hd.smartCharge.ui.me.bill.contract.BillListContract;
import com.hd.smartCharge.ui.me.bill.net.response.ConsumeBillItemBean;
import com.hd.smartCharge.ui.me.bill.net.response.RechargeInfo;
import com.hd.smartCharge.ui.me.bill.presenter.BillListPresenter;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.List;

public class RechargeBillFragment extends BaseRefreshFragment implements BillListContract.View {
    public static RechargeBillFragment newInstance() {
        Bundle bundle = new Bundle();
        RechargeBillFragment fragment = new RechargeBillFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseMultiTypeAdapter createAdapter() {
        return createRechargeAdapter();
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
            // A filterId of 0 marks a first-page load, and showRechargeBills treats it as a
            // replace.
            filterId = 0;
            ((BillListContract.Presenter) presenter).loadRechargeBills(filterId, pageSize);
        }
    }

    @Override
    public void onLoadMore() {
        if (presenter != null) {
            // The last row's id becomes the cursor. If the last row is 57, the next request starts
            // from 57 and the result is appended. An empty list yields 0, so load-more then acts
            // like a refresh.
            RechargeInfo rechargeInfo = ((RechargeHistoryAdapter) adapter).getLastItem();
            filterId = (rechargeInfo == null) ? 0 : rechargeInfo.getId();
            ((BillListContract.Presenter) presenter).loadRechargeBills(filterId, pageSize);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setBackgroundResource(R.drawable.bg_corner_up_6dp);
    }

    /**
     * filterId is shared by the request methods and showRechargeBills; each new request overwrites
     * it before the result comes back.
     */
    private int filterId = 0;

    protected RechargeHistoryAdapter createRechargeAdapter() {
        return new RechargeHistoryAdapter(getActivity());
    }

    protected BillListContract.Presenter createListPresenter() {
        return new BillListPresenter();
    }

    @Override
    public void showRechargeBills(List<RechargeInfo> bills, boolean hasMore) {
        this.hasMore = hasMore;
        hideLoading();
        // A null list or a missing adapter adds no rows and falls back to tryLoadData.
        if (bills == null || adapter == null) {
            tryLoadData();
        } else {
            // The replace-or-append choice rests on the cursor that was sent, not on anything in
            // the response.
            if (filterId == 0) {// 首页
                ((RechargeHistoryAdapter) adapter).setData(bills);
            } else {// 加载更多
                ((RechargeHistoryAdapter) adapter).addData(bills);
            }
        }
        finishPull();
    }

    @Override
    public void showConsumeBills(List<ConsumeBillItemBean> bills, boolean hasMore, int pageNum) {
    }

    @Override
    public void onConsumeBillError(String errCode, String errMsg) {

    }

    @Override
    public void onRechargeBillError(String errCode, String errMsg) {
        // An empty error message falls back to the generic load-error string before loading is
        // hidden and the pull is finished.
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
    public int getEmptyIcon() {
        return R.drawable.icon_no_bill;
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.no_more_recharge_data);
    }
}
