/*
 * Lists the user's invoice titles in pages of 10 inside a swipe-refresh list. The user can pick a
 * title, add or edit one through ChargeRouter, delete one after a confirmation, or pass a row's
 * action to the presenter's revokeHead. Page requests go to InvoiceHeadListPresenter and come back
 * through showHeadList, which sets currentPage and hasMore from the answer. The invoice form hears
 * back only through an InvoiceHeadEvent on the EventBus: a tapped row posts the chosen title and
 * closes the page, while leaving any other way posts a null title with the uuid the form showed.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.invoice.adapter.InvoiceHeadAdapter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceHeadListContract;
import com.hd.smartCharge.ui.me.invoice.event.InvoiceHeadEvent;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.smartCharge.ui.me.invoice.presenter.InvoiceHeadListPresenter;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 发票抬头管理：列表、选择、设为默认、编辑、删除
 */
public class InvoiceHeadSuperviseActivity extends BaseSwipeRefreshActivity
        implements InvoiceHeadListContract.View, InvoiceHeadAdapter.InvoiceHeadListener,
        BaseMultiTypeAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Shared by add and edit, so either one coming back with RESULT_OK reloads page 1.
     */
    private static final int REQUEST_EDIT_HEAD = 1001;

    /**
     * The title the invoice form shows now; empty when it shows none.
     */
    private String selectedUuid;

    /**
     * Set once a title is chosen, so leaving the list tells the form nothing more.
     */
    private boolean headChosen;

    /**
     * The uuid travels as the invoice_head_uuid extra and becomes selectedUuid in initViews; it
     * may be null.
     */
    public static void start(Activity activity, String uuid) {
        Intent intent = new Intent(activity, InvoiceHeadSuperviseActivity.class);
        intent.putExtra("invoice_head_uuid", uuid);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_head_supervise;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new InvoiceHeadListPresenter();
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // This activity is passed to the adapter twice and is also set as its item click listener,
        // so row taps arrive in onItemClick and long presses in onItemLongClick.
        InvoiceHeadAdapter headAdapter = new InvoiceHeadAdapter(this, this);
        headAdapter.setOnItemClickListener(this);
        return headAdapter;
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.invoice_head_supervise_title);
        selectedUuid = getIntent().getStringExtra("invoice_head_uuid");
        findViewById(R.id.invoice_head_add).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // pageSize is set before the first request, so every page asks for 10 rows.
        pageSize = 10;
        startRefresh();
        loadFirstPage();
    }

    @Override
    protected void loadFirstPage() {
        // Page 1 is requested after currentPage is reset; showHeadList then replaces the rows
        // rather than appending.
        currentPage = 1;
        ((InvoiceHeadListPresenter) presenter).loadHeadList(currentPage, pageSize);
    }

    /**
     * currentPage is not advanced here. It moves only when showHeadList reports the page that
     * arrived, so a failed request asks for the same page again next time.
     */
    @Override
    protected void loadNextPage() {
        ((InvoiceHeadListPresenter) presenter).loadHeadList(currentPage + 1, pageSize);
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.invoice_head_empty);
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.icon_no_bill;
    }

    /**
     * adapter is the InvoiceHeadAdapter built in getAdapter, so the cast holds.
     */
    private InvoiceHeadAdapter headAdapter() {
        return (InvoiceHeadAdapter) adapter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invoice_head_add) {
            ChargeRouter.createInvoiceHead(this, null, REQUEST_EDIT_HEAD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed add or edit leaves the list as it is.
        if (requestCode == REQUEST_EDIT_HEAD && resultCode == RESULT_OK) {
            loadFirstPage();
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        InvoiceHeadItemBean head = headAdapter().getItem(position);
        // A position without an item is ignored.
        if (head == null) {
            return;
        }
        // headChosen is set before finish so onDestroy does not post a second event with an empty
        // title.
        headChosen = true;
        EventBus.getDefault().post(new InvoiceHeadEvent(head, head.getUuid()));
        finish();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, final int position) {
        final InvoiceHeadItemBean head = headAdapter().getItem(position);
        if (head == null) {
            return false;
        }
        // Deletion starts only from the dialog's positive button, with the item and position
        // captured at the long press.
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.invoice_head_delete_confirm, head.getAccountName()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.invoice_head_delete,
                        (dialog, which) -> ((InvoiceHeadListPresenter) presenter).deleteHead(head, position))
                .show();
        return true;
    }

    @Override
    public void onHeadSelected(InvoiceHeadItemBean item, int position) {
        ((InvoiceHeadListPresenter) presenter).revokeHead(item, position);
    }

    @Override
    public void onHeadEdit(InvoiceHeadItemBean item, int position) {
        // Editing uses the same request code as adding, so a saved edit also reloads page 1.
        ChargeRouter.createInvoiceHead(this, item, REQUEST_EDIT_HEAD);
    }

    @Override
    public void showHeadList(List<InvoiceHeadItemBean> data, int page, boolean more) {
        currentPage = page;
        hasMore = more;
        // Page 1 replaces the rows and later pages append; for example, pages 1 and 2 of 10 rows
        // each leave 20 rows.
        if (page == 1) {
            headAdapter().setData(data);
        } else {
            headAdapter().addData(data);
        }
        stopRefresh();
    }

    @Override
    public void showHeadDeleted(InvoiceHeadItemBean head, int position) {
        // The row is removed by object, not by position, so the position passed in is not used for
        // removal.
        headAdapter().getData().remove(head);
        headAdapter().notifyDataSetChanged();
        // When the deleted title is the one the form showed, selectedUuid becomes empty so
        // onDestroy no longer sends that uuid back.
        if (head.getUuid() != null && head.getUuid().equals(selectedUuid)) {
            selectedUuid = "";
        }
        // The server may have made another title the default: the list is read again.
        loadFirstPage();
    }

    @Override
    public void showHeadUpdated(InvoiceHeadItemBean head, int position) {
        headAdapter().setDefaultHead(head, position);
    }

    @Override
    public void showError(String code, String message) {
        showMessage(message);
    }

    @Override
    public void showWarning(String code, String message) {
        showMessage(message);
    }

    @Override
    public void showSuccess(String code, String message) {
        showMessage(message);
        // A success answer also ends the refresh indicator, the same as a page of data does.
        stopRefresh();
    }

    /**
     * Falls back to the generic load-error text when the answer has no message.
     */
    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving without a choice: the form reloads the default title when it shows none.
        if (!headChosen) {
            // The event carries a null title and selectedUuid: null if no uuid was passed in,
            // empty after the shown title was deleted, and otherwise the uuid passed in.
            EventBus.getDefault().post(new InvoiceHeadEvent(null, selectedUuid));
        }
        super.onDestroy();
    }
}
