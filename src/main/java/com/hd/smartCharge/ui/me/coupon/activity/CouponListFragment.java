/*
 * Shows one paged coupon list, filtered by the status passed in through newInstance. When the view
 * is created, initViews reads the status, adjusts the divider and page size, and loads page 1
 * through a CouponPresenterImpl. The presenter answers through showCouponList or showError, and
 * both end the pull and hide the loading view. For unused coupons, a tap either opens the current
 * charging order or asks the host activity for camera permission to scan.
 */
package com.hd.smartCharge.ui.me.coupon.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.DividerItemDecoration;
import com.hd.smartCharge.base.widget.refresh.BaseRefreshFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.me.coupon.adapter.CouponListAdapter;
import com.hd.smartCharge.ui.me.coupon.contract.CouponContract;
import com.hd.smartCharge.ui.me.coupon.net.CouponListBean;
import com.hd.smartCharge.ui.me.coupon.presenter.CouponPresenterImpl;

/**
 * 已使用/未使用/已过期
 *
 *
 */
public class CouponListFragment extends BaseRefreshFragment implements CouponContract.CouponView {

    /**
     * Set from the arguments in initViews. It is sent with every list request and passed to the
     * adapter to pick row styling.
     */
    private int couponStatus = 1;//1：未使用；2：已使用；3：已过期

    /**
     * initViews runs on every onViewCreated. This flag makes the 10-item page-size cut happen only
     * once per fragment instance, so pageSize does not shrink each time the view is rebuilt.
     */
    private boolean pageSizeReduced;

    /**
     * The status is kept in the arguments Bundle so initViews can read it back whenever the view
     * is created.
     */
    public static CouponListFragment newInstance(int status) {
        Bundle args = new Bundle();
        args.putInt("COUPON_STATUS", status);
        CouponListFragment fragment = new CouponListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected void initViews() {
        // Without arguments, the status stays at 1.
        if (getArguments() != null) {
            couponStatus = getArguments().getInt("COUPON_STATUS");
        }
        // Requires the RecyclerView to already have at least one item decoration. RecyclerView
        // throws IndexOutOfBoundsException for an invalid index.
        recyclerView.removeItemDecorationAt(0);
        // Replaces the removed decoration with a 7dp divider drawn with frame_background.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.frame_background, getResources().getDimensionPixelSize(R.dimen.dimen_7dp)));
        if (!pageSizeReduced) {
            pageSize -= 10;
            pageSizeReduced = true;
        }
        // Shows the loading view before the first request. showCouponList or showError hides it
        // again.
        showLoading();
        onRefresh();
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.coupon_no_data);
    }

    @Override
    public int getEmptyIcon() {
        return R.drawable.icon_no_info;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    protected BaseMultiTypeAdapter createAdapter() {
        // Builds the list adapter, attaches the click handling and stores it in the adapter field.
        return createLayoutManager();
    }

    @Override
    protected BasePresenter createPresenter() {
        return createCouponPresenter();
    }

    protected CouponListAdapter createLayoutManager() {
        adapter = new CouponListAdapter(getActivity(), R.layout.item_view_coupon);
        ((CouponListAdapter) adapter).setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Only the unused list reacts to taps, and the tapped position is not used.
                if (couponStatus == 1) {
                    ChargeAccountBean accountBean = ChargeRepository.getInstance().getAccountInfo();
                    // If the account has a charging order in progress, its charge screen opens
                    // instead of the scanner.
                    if (accountBean != null&&!TextUtils.isEmpty(accountBean.getChargingOrderId())) {
                        //充电中
                        ChargeRouter.openChargeData(activity, accountBean.getChargingOrderId(), accountBean.getOwnerType());
                        return;
                    }
                    // The cast requires the host activity to be a CouponListActivity. Any other
                    // host throws ClassCastException.
                    CouponCameraPermissions.requestCameraPermission((CouponListActivity) getActivity());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        return (CouponListAdapter) adapter;
    }

    protected CouponContract.CouponPresenter createCouponPresenter() {
        return new CouponPresenterImpl();
    }

    /**
     * 获取优惠券列表
     */
    @Override
    public void onRefresh() {
        // Resetting to 1 lets showCouponList replace the list instead of appending to it.
        pageIndex = 1;
        ((CouponContract.CouponPresenter) presenter).loadCouponList(couponStatus, pageSize, pageIndex);
    }

    /**
     * Requests the page after pageIndex without changing pageIndex. pageIndex only advances when
     * showCouponList reads currentPage from the response.
     */
    @Override
    public void onLoadMore() {
        ((CouponContract.CouponPresenter) presenter).loadCouponList(couponStatus, pageSize, pageIndex + 1);
    }

    @Override
    public void showCouponList(CouponListBean bean) {
        // A null bean leaves the data unchanged, but the adapter is still refreshed and the pull
        // is still finished.
        if (bean != null) {
            pageIndex = bean.getCurrentPage();
            // A full page means more may follow. For example, with a pageSize of 10, ten returned
            // items keep hasMore true and seven set it to false. A null list also sets it to
            // false.
            hasMore = bean.getCouponList() != null && bean.getCouponList().size() == pageSize;
            // Page 1 replaces the rows, and any later page appends to them.
            if (pageIndex == 1) {
                ((CouponListAdapter) adapter).setData(bean.getCouponList());
            } else {
                ((CouponListAdapter) adapter).addData(bean.getCouponList());
            }
        }
        ((CouponListAdapter) adapter).setStatus(couponStatus);
        ((CouponListAdapter) adapter).notifyDataSetChanged();
        // Ends the refresh or load-more gesture. hideLoading then clears the initial loading view.
        finishPull();
        hideLoading();
    }

    @Override
    public void showError(String code, String message) {
        // Shows the server's message when there is one, and otherwise a generic load-error string.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
        ((CouponListAdapter) adapter).notifyDataSetChanged();
        finishPull();
        hideLoading();
    }
}
