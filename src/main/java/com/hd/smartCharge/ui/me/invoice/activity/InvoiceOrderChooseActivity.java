/*
 * Lets the user tick charging orders listed under a company and carries their totals and order
 * numbers to InvoiceApplyActivity. loadFirstPage calls the presenter's loadPage while no company
 * is chosen and loadOrderPage once companyNo is set. showCompanies picks the first company as the
 * default and reloads its orders. showOrderInfos fills or extends the list and sets the paging
 * state from the server's answer. companyNo, selectedOrders and loadingMore are shared by these
 * callbacks, by the company picker result and by the InvoiceEvent handler, which resets them all.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.invoice.adapter.InvoiceOrderAdapter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceApplyContract;
import com.hd.smartCharge.ui.me.invoice.event.InvoiceEvent;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceCompanyInfoBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceCompanyListBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceOrderInfoBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceOrderInfoListBean;
import com.hd.smartCharge.ui.me.invoice.presenter.InvoiceApplyPresenter;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 待开票订单列表选择页面
 */
@Route(path = "/charge/invoice_order_choose")
public class InvoiceOrderChooseActivity extends BaseSwipeRefreshActivity
        implements View.OnClickListener, BaseMultiTypeAdapter.OnItemClickListener,
        InvoiceApplyContract.View {
    private TextView companyNameView;
    private Button nextButton;
    private String companyName;
    /**
     * An empty value means no company is chosen yet, which makes loadFirstPage call loadPage
     * instead of loadOrderPage.
     */
    private String companyNo;
    /**
     * Orders ticked by the user, kept in click order. The list is cleared when a new page 1
     * arrives, when the company changes and when an invoice is finished, because earlier picks
     * belong to another list.
     */
    private final List<InvoiceOrderInfoBean> selectedOrders = new ArrayList<>();
    /**
     * Set by loadNextPage and cleared by loadFirstPage. showOrderInfos uses it to tell an empty
     * later page (end of data) from an empty first page (no orders at all).
     */
    private boolean loadingMore;

    @Override
    protected void initData() {
        super.initData();
        // Set before loadFirstPage so the very first request already asks for 10 rows per page.
        pageSize = 10;
        loadFirstPage();
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.invoice_no_apply_record);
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
        currentPage = 1;
        loadingMore = false;
        if (TextUtils.isEmpty(companyNo)) {
            ((InvoiceApplyContract.Presenter) presenter).loadPage(pageSize, currentPage);
        } else {
            ((InvoiceApplyContract.Presenter) presenter).loadOrderPage(pageSize, currentPage, companyNo);
        }
    }
    
    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void loadNextPage() {
        // currentPage is not advanced here. showOrderInfos sets it from the server's currentPage
        // field once a non-empty page arrives.
        loadingMore = true;
        ((InvoiceApplyContract.Presenter) presenter).loadOrderPage(pageSize, currentPage + 1, companyNo);
    }

    protected InvoiceOrderAdapter newAdapter() {
        adapter = new InvoiceOrderAdapter(this);
        ((InvoiceOrderAdapter) adapter).setOnItemClickListener(this);
        return (InvoiceOrderAdapter) adapter;
    }

    protected InvoiceApplyPresenter newPresenter() {
        return new InvoiceApplyPresenter();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_apply;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the company, the list and the ticked orders unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Must equal the request code that onClick passes to chooseInvoiceCompany.
        if (requestCode == 1000) {
            String companyNo = data.getStringExtra("COMPANY_NO");
            // Only a different company, or a first choice, clears the selection, disables Next and
            // reloads. Picking the same company again keeps the ticked orders.
            if (TextUtils.isEmpty(this.companyNo) || !this.companyNo.equals(companyNo)) {
                selectedOrders.clear();
                nextButton.setEnabled(false);

                this.companyNo = companyNo;
                this.companyName = data.getStringExtra("COMPANY_NAME");

                companyNameView.setText(data.getStringExtra("COMPANY_NAME"));
                loadFirstPage();
            }
        }
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoice_order_company_item:
                // 选择其它公司
                ChargeRouter.chooseInvoiceCompany(this,
                        1000,
                        companyNo);
                break;
            case R.id.invoice_order_info_next_step:
                // 处理下一步
                ArrayList<String> checkedOrders = new ArrayList<>();
                // Each total adds one field from every ticked order: electricity amount, service
                // amount and kWh. For example, two orders with electricity amounts 12.5 and 7.5
                // give totalMoney 20.0.
                float totalMoney = 0;
                float totalAmount = 0;
                float totalQuantity = 0;
                for (InvoiceOrderInfoBean data : selectedOrders) {
                    totalMoney += data.getElectricityAmount();
                    totalAmount += data.getServiceAmount();
                    totalQuantity += data.getElectricityKwh();
                    checkedOrders.add(data.getOrderNo());
                }
                // The order numbers are passed in the order the user ticked them.
                InvoiceApplyActivity.start(this,
                        companyNo,
                        companyName,
                        totalMoney,
                        totalAmount,
                        totalQuantity,
                        checkedOrders);
                break;
            default:
                break;
        }
        // Tracking runs after the switch for every click, including ids that fall to default.
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void initViews() {
        super.initViews();

        setTitleText(R.string.invoice_apply_title);
        // The right header button opens the history screen through onHeadRightClick.
        setRightButton(R.string.invoice_history_title, 0);
        nextButton = findViewById(R.id.invoice_order_info_next_step);
        // Next stays disabled until at least one order is ticked.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        companyNameView = findViewById(R.id.invoice_order_company_item);
        companyNameView.setOnClickListener(this);
        pullLayout.setPullEnabled(2, false);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        InvoiceOrderInfoBean data = (InvoiceOrderInfoBean) ((InvoiceOrderAdapter) adapter).getItem(position);
        // The ticked state lives on the bean itself and selectedOrders mirrors it. remove matches
        // through the bean's equals. The flag is flipped only after the list is updated, and Next
        // is enabled exactly when the list is non-empty.
        if (data.isSelected()) {
            if (selectedOrders.size() > 0) {
                selectedOrders.remove(data);
            }
        } else {
            selectedOrders.add(data);
        }
        data.setSelected(!data.isSelected());
        ((InvoiceOrderAdapter) adapter).notifyItemChanged(position);
        nextButton.setEnabled(selectedOrders.size() > 0);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    @Override
    protected void onHeadRightClick() {
        // 跳转至发票历史页面
        InvoiceHistoryActivity.start(this);
    }

    @Override
    public void showInfo(String code, String message) {

    }

    @Override
    public void showWarning(String code, String desc) {

    }

    public void showError(String code, String desc) {
        // Shows desc when present and the generic load-error text otherwise. It then ends the
        // refresh and redraws the current rows.
        if (!TextUtils.isEmpty(desc)) {
            ToastUtils.show(desc);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
        stopRefresh();
        ((InvoiceOrderAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    public void showSuccess(String code, String desc) {

    }

    @Override
    public void showFailure(String code, String desc) {
        // Ends the refresh and redraws the rows without showing any message.
        stopRefresh();
        ((InvoiceOrderAdapter) adapter).notifyDataSetChanged();
    }

    @Override
    public void showPageState(String type, int pageIndex, int pageSize) {

    }

    @Override
    public void showCompanies(InvoiceCompanyListBean data) {
        // Without company data the list is emptied, paging stops at page 1 and the refresh ends,
        // with no further request.
        if (data == null) {
            hasMore = false;
            currentPage = 1;
            if (adapter != null) {
                ((InvoiceOrderAdapter) adapter).setData(new ArrayList<>());
                ((InvoiceOrderAdapter) adapter).notifyDataSetChanged();
                nextButton.setVisibility(View.GONE);
            }
            stopRefresh();
            return;
        }
        List<InvoiceCompanyInfoBean> rows = data.getRows();
        if (rows == null || rows.size() <= 0) {
            hasMore = false;
            currentPage = 1;
            if (adapter != null) {
                ((InvoiceOrderAdapter) adapter).setData(new ArrayList<>());
                ((InvoiceOrderAdapter) adapter).notifyDataSetChanged();
            }
            nextButton.setVisibility(View.GONE);
            stopRefresh();
        } else {
            // mark: 默认选中第一个抬头。
            // 设置默认选中值，并且获取默认选中抬头列表
            this.companyNo = rows.get(0).getCompanyNo();
            this.companyName = rows.get(0).getCompanyName();
            // The same view as companyNameView. onInvoiceCreateFinish may have hidden it, so it is
            // made visible again here.
            TextView companyName = findViewById(R.id.invoice_order_company_item);
            companyName.setText(this.companyName);
            companyName.setVisibility(View.VISIBLE);
            loadFirstPage();
        }
    }

    @Override
    public void showDefaultTitle(InvoiceHeadItemBean data) {

    }

    @Override
    public void showOrderInfos(InvoiceOrderInfoListBean data) {
        if (adapter == null) {
            return;
        }
        // An empty first page clears the list and hides Next. An empty further page keeps the list
        // and ends paging. currentPage keeps its old value.
        if (data == null || data.getRows() == null || data.getRows().size() == 0) {
            // An empty page after loadNextPage only ends paging and keeps the rows already shown.
            // An empty first page clears the list and hides Next.
            if (loadingMore) {
                hasMore = false;
            } else {
                ((InvoiceOrderAdapter) adapter).setData(new ArrayList<>());
                nextButton.setVisibility(View.GONE);
            }
        } else {
            // Paging follows the server's answer. Page 2 of 3 gives hasMore true, and page 3 of 3
            // gives false.
            currentPage = data.getCurrentPage();
            hasMore = currentPage < data.getPages();
            nextButton.setVisibility(View.VISIBLE);
            if (currentPage == 1) {
                // A fresh first page drops old picks, because those beans are no longer in the
                // adapter.
                selectedOrders.clear();
                nextButton.setEnabled(false);
                ((InvoiceOrderAdapter) adapter).setData(data.getRows());
            } else {
                ((InvoiceOrderAdapter) adapter).addData(data.getRows());
            }
        }
        stopRefresh();
        ((InvoiceOrderAdapter) adapter).notifyDataSetChanged();
    }

    /**
     * Runs on the main thread when an InvoiceEvent is posted; needEventBus returning true is what
     * subscribes this screen. It clears the company and the selection, hides the company name and
     * reloads starting from the company list, just as on first opening.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvoiceCreateFinish(InvoiceEvent event) {
        if (selectedOrders != null) {
            selectedOrders.clear();
        }
        if (nextButton != null) {
            nextButton.setEnabled(false);
        }
        companyNo = "";
        companyName = "";
        if (companyNameView != null) {
            companyNameView.setVisibility(View.GONE);// 设置不可见
            companyNameView.setText(companyName);// 重置内容
        }
        loadFirstPage();
    }
}
