/*
 * Lets the user pick refundable entries from a paged list and submit one refund request for them.
 * initViews sets up the pull layout for loading more and the RecyclerView with
 * RefundFilterAdapter, and initPresenter asks RefundApplyPresenter for page 1. Each
 * showRefundFilter updates currentPage, hasMore and the total amount, and appends the entries.
 * Item taps toggle selection and enable the refund button, which opens a confirmation dialog.
 * Confirming sums the checked amounts into a RefundApplyRequest; on success the apply-success
 * route opens and this screen closes. An empty list switches to the empty or network-error state
 * and hides the amount, the list and the button.
 */
package com.hd.smartCharge.ui.me.bill.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.base.widget.DividerItemDecoration;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;
import com.hd.smartCharge.base.widget.refresh.EasyPullLayoutJ;
import com.hd.smartCharge.base.widget.refresh.LoadMoreFooter;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.bill.adapter.RefundFilterAdapter;
import com.hd.smartCharge.ui.me.bill.contract.RefundApplyContract;
import com.hd.smartCharge.ui.me.bill.net.request.RefundApplyRequest;
import com.hd.smartCharge.ui.me.bill.net.response.ApplyResponseBean;
import com.hd.smartCharge.ui.me.bill.net.response.RefundFilterInfo;
import com.hd.smartCharge.ui.me.bill.presenter.RefundApplyPresenter;
import com.hd.smartCharge.util.StringFormatter;
import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.List;

/**
 * 退款筛选页面
 */
@Route(path = "/charge/refund")
public class RefundFilterActivity extends BaseChargeMvpActivity implements View.OnClickListener, BaseMultiTypeAdapter.OnItemClickListener, EmptyRecyclerView.EmptyListener, RefundApplyContract.View {
    private EmptyRecyclerView recyclerView;
    private RefundFilterAdapter refundAdapter;

    private TextView refundAmountView;
    private Button refundButton;
    private LoadMoreFooter pullFooter;
    private EasyPullLayoutJ pullLayout;

    /**
     * Starts true so the first pull may load, and is recomputed from pages versus currentPage on
     * every response.
     */
    private boolean hasMore = true;
    /**
     * The last page received. The next request asks for currentPage + 1, and this value changes
     * only when a response arrives, so a failed load asks for the same page again.
     */
    private int currentPage = 1;


    /**
     * 获取布局id
     * @return
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_refunds_filter;
    }


    /**
     * 初始化view
     */
    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.charging_refund_filter);
        // The right button shows the refund-record text with no icon, and its taps open the record
        // screen.
        setRightButton(R.string.charging_refund_record, 0);
        this.refundAmountView = (TextView) this.findViewById(R.id.tv_refund_amount);
        this.refundButton = (Button) this.findViewById(R.id.btn_refunds);
        this.refundButton.setOnClickListener(this);
        this.initPullLayout();
        this.initRecyclerView();
    }

    /**
     * RecyclerView数据绑定
     */
    private void initRecyclerView() {
        this.recyclerView = (EmptyRecyclerView) this.findViewById(R.id.recycler_view_refunds);
        this.recyclerView.setListener(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, this.getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        this.recyclerView.addItemDecoration(decoration);
        // The adapter starts with null data, and entries arrive only through addData.
        this.refundAdapter = RefundFilterAdapter.create(this, null);
        this.refundAdapter.setOnItemClickListener(this);
        this.recyclerView.setAdapter(this.refundAdapter);
    }

    /**
     * 初始化pullLayout
     */
    private void initPullLayout() {
        pullLayout = (EasyPullLayoutJ) this.findViewById(R.id.pull_layout);
        pullFooter = (LoadMoreFooter) this.findViewById(R.id.pull_layout_footer);
        // Pull mode 2 stays disabled, while mode 8 is switched on or off later in showRefundFilter
        // according to hasMore.
        pullLayout.setPullEnabled(2, false);
        pullLayout.setPullStateListener(new EasyPullLayoutJ.PullStateListener() {

            @Override
            public void onStateChanged(int state) {
                // A page load starts only when the state becomes 3 while hasMore is true, and the
                // footer switches to its loading look first.
                if (hasMore && state == 3) {
                    pullFooter.loading();
                    loadNextPage();
                }

            }

            /**
             * @param state 上下拉状态
             * @param progress 拉拽进度
             */
            @Override
            public void onPulling(int state, float progress, boolean force) {
                // Footer feedback applies only to forced pulls in state 3. Full progress (1.0)
                // shows the pull look and partial progress resets it, while no further pages shows
                // noMore whatever the progress.
                if (force && state == 3) {
                    if (hasMore) {
                        if (progress == 1.0F) {
                            pullFooter.pull();
                        } else {
                            pullFooter.reset();
                        }
                    } else {
                        pullFooter.noMore();
                    }
                }

            }

            @Override
            public void onStateFinished(int state) {
                super.onStateFinished(state);
            }
        });
    }

    /**
     * 继续加载
     */
    private void loadNextPage() {
        // Stops requests once the last page is reached. The page asked for is currentPage + 1.
        if (presenter != null && hasMore) {
            ((RefundApplyContract.Presenter) presenter).loadRefundFilter(currentPage + 1);
        }
    }

    /**
     * @return
     */
    protected RefundApplyContract.Presenter newPresenter() {
        return new RefundApplyPresenter();
    }

    /**
     * 加载第一页数据
     *
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        if (presenter != null) {
            // Resets the page before the first request. The loading indicator shown here is hidden
            // by finishRefresh on success or failure.
            currentPage = 1;
            this.showLoading();
            ((RefundApplyContract.Presenter) this.presenter).loadRefundFilter(currentPage);
        }
    }

    /**
     * @return presenter 绑定
     */
    @Override protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * 刷新完成的回调
     */
    private void finishRefresh() {
        // Shared by the list and error callbacks, so either outcome ends the pull animation and
        // the loading indicator.
        pullLayout.stop();
        hideLoading();
    }

    /**
     * 展示已退款账单列表
     *
     * @param info 筛选数据
     */
    @Override public void showRefundFilter(RefundFilterInfo info) {
        finishRefresh();
        if (info != null) {
            currentPage = info.getCurrentPage();
            // For example, pages 3 and currentPage 2 give true. currentPage 3 gives false, which
            // disables mode 8 and hides the footer.
            hasMore = info.getPages() > info.getCurrentPage();
            pullLayout.setPullEnabled(8, hasMore);
            ((View) pullFooter).setVisibility(!hasMore ? View.INVISIBLE : View.VISIBLE);
            refundAmountView.setText(StringFormatter.formatTwoDecimals(info.getTotalAmount()));
            List<RefundFilterInfo.RechargeBean> beans = info.getParam();
            if (null != refundAdapter) {
                // Each response is appended to the adapter's existing entries.
                refundAdapter.addData(beans);
            }
        } else {
            if (recyclerView != null) {
                // A null response only re-checks whether the list is empty, which can lead to
                // onEmpty.
                recyclerView.refreshEmptyState();
            }
        }
    }

    /**
     * 展示筛选错误信息
     *
     * @param code 错误码
     * @param msg
     */
    @Override public void showFilterError(String code, String msg) {
        finishRefresh();
        // A failed list load gives no toast here, unlike showError, which handles failures of the
        // refund submission.
        if (recyclerView != null) {
            recyclerView.refreshEmptyState();
        }
    }

    /**
     * 提交退款申请回调
     *
     * @param result
     */
    @Override public void showRefundApplyResult(ApplyResponseBean result) {
        // Opens the apply-success screen with 1 and an empty string, then closes this screen with
        // its exit transition.
        ChargeRouter.showApplySuccess(this, 1, "");
        finishAfterTransition();
    }


    /**
     * 提交退款申请 错误提示
     *
     * @param code 错误码
     * @param msg
     */
    @Override public void showError(String code, String msg) {
        // The server message is preferred; a null or empty message falls back to the
        // refund-failure string.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.show(msg);
        } else {
            ToastUtils.show(R.string.charging_refund_failure);
        }
    }

    @Override public void onContentShown() {
        showContent();
    }

    /**
     * item被点击
     *
     * @param view
     * @param holder
     * @param position 坐标
     */
    @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // The button's enabled state follows the boolean toggleItem returns for this tap.
        boolean hasPicked = refundAdapter.toggleItem(position);
        refundButton.setEnabled(hasPicked);
    }



    @Override public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    //recyclerView加载数据为空时
    //根据网络状态展示文字及图标：如果没有网络则展示网络异常页面；有网络展示退款空页面；
    //退款金额、列表及底部申请按钮隐藏；
    @Override
    public void onEmpty() {
        //根据网络状态展示文字及图标
        if (NetworkUtils.isNetworkConnected()) {
            showEmpty(R.drawable.icon_no_bill, getString(R.string.charging_refund_empty_tips));
        } else {
            showNetworkError();
        }
        //隐藏退款金额、列表及底部按钮
        findViewById(R.id.ll_refunds_amount).setVisibility(View.INVISIBLE);
        // Hides the pull layout and with it the list, so only the empty or error view remains.
        pullLayout.setVisibility(View.INVISIBLE);
        refundButton.setVisibility(View.INVISIBLE);

    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        // Only the refund button opens the dialog, but every click passed in here is recorded by
        // the tracking helper.
        if (v.getId() == R.id.btn_refunds) {
            showRefundDialog();
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * 点击展开退款dialog
     */
    private void showRefundDialog() {
        CommonDialogFragment.Companion.newInstance()
                .setContent(getString(R.string.charging_refund_tips))
                .setRightButtonText(getString(R.string.dialog_charging_continue))
                .setButtonClickListener(which -> onRefundConfirmed(which)
                )
                .show(getSupportFragmentManager(), "charging_dialog");
    }

    /**
     * @param which 是否确认退款
     */
    private void onRefundConfirmed(int which) {
        // Only button index 0 submits. Nothing is sent when the checked list is null or empty.
        if (which == 0) {
            List<RefundApplyRequest.RefundApplyBean> applyBeans = refundAdapter.getCheckedRefunds();
            if (applyBeans != null && applyBeans.size() > 0) {
                RefundApplyRequest request = new RefundApplyRequest();
                request.setParam(applyBeans);
                // The total is the sum of the checked amounts, accumulated as a float. For
                // example, 10.5 and 4.5 give 15.0.
                float refundAmount = 0f;
                for (RefundApplyRequest.RefundApplyBean applyBean : applyBeans) {
                    refundAmount += applyBean.getRefundAmount();
                }
                request.setRefundAmount(refundAmount);
                ((RefundApplyContract.Presenter) presenter).submitRefundApply(request);
            }
        }
    }

    @Override
    protected void onHeadRightClick() {
        // Opens the refund-record list, the same screen RefundRecordActivity provides at its
        // route.
        ChargeRouter.openRefundRecord(this.context);
    }

}
