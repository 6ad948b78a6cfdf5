/*
 * Shows one invoice record. initData asks the presenter for the detail by the injected
 * invoiceUuid. showDetail fills the head view, date, code, number and status badge, and keeps the
 * bean for the click handlers. The message row and the download button appear only when status is
 * 3 and operateType is 2. Download opens the download screen with the invoice e-mail and number,
 * and tapping the thumbnail opens a PDF preview of the invoice URL; both do nothing until the
 * detail has loaded.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceHistoryContract;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryItemBean;
import com.hd.smartCharge.ui.me.invoice.presenter.InvoiceHistoryDetailPresenter;
import com.hd.smartCharge.ui.me.invoice.view.InvoiceHeadView;
import com.hd.smartCharge.ui.view.CommonTableItemView;

import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

/**
 * 开票详情页。
 */
@Route(path = "/charge/invoice_detail")
public class InvoiceDetailActivity extends BaseChargeMvpActivity
        implements View.OnClickListener, InvoiceHistoryContract.View {
    /**
     * Filled by the router injector; initData passes it to loadDetail, and the PDF preview
     * receives it too.
     */
    @Autowired(name = "invoice_uuid")
    String invoiceUuid;
    @Autowired(name = "INVOICE_CREATE")
    boolean isInvoiceCreate;
    private InvoiceHeadView headView;
    private TextView invoiceNoView; //发票编号
    private TextView statusView; //发票状态。
    private TextView messageView; //发票状态消息。
    private LinearLayout messageLayout; //发票状态消息。
    private CommonTableItemView createDateView; //日期。
    private CommonTableItemView invoiceCodeView; //发票代码。
    private CommonTableItemView invoiceNumberView; //发票号码。
    private Button downloadButton; //下载。
    /**
     * Stays null until showDetail runs; both click branches check it before use.
     */
    private InvoiceHistoryItemBean invoiceDetail = null; //详情数据。

    @Override
    protected void initData() {
        super.initData();
        if (null != presenter) {
            ((InvoiceHistoryContract.Presenter) presenter).loadDetail(invoiceUuid);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void showDetail(InvoiceHistoryItemBean invoiceHistoryItemBean) {
        // A null detail leaves every view as the layout set it.
        if (invoiceHistoryItemBean == null) {
            return;
        }
        headView.setInvoiceDetail(invoiceHistoryItemBean);
        invoiceDetail = invoiceHistoryItemBean;
        // The same status 3 and operateType 2 test drives the message text, its container and the
        // download button, so all three show or hide together.
        messageView.setVisibility(
                invoiceHistoryItemBean.getStatus() == 3 && invoiceHistoryItemBean.getOperateType() == 2
                        ? View.VISIBLE
                        : View.GONE);
        messageLayout.setVisibility(
                invoiceHistoryItemBean.getStatus() == 3 && invoiceHistoryItemBean.getOperateType() == 2
                        ? View.VISIBLE
                        : View.GONE);
        downloadButton.setVisibility(
                invoiceHistoryItemBean.getStatus() == 3 && invoiceHistoryItemBean.getOperateType() == 2
                        ? View.VISIBLE
                        : View.GONE);
        // updateTime is treated as epoch milliseconds and shown as a date only.
        createDateView.setContent(
                TimeUtils.formatMillis(invoiceHistoryItemBean.getUpdateTime(), DateFormats.dateOnly));
        // A null or empty code is shown as "-"; the number below follows the same rule.
        invoiceCodeView.setContent(
                TextUtils.isEmpty(invoiceHistoryItemBean.getInvoiceCode())
                        ? "-"
                        : invoiceHistoryItemBean.getInvoiceCode());
        invoiceNumberView.setContent(
                !TextUtils.isEmpty(invoiceHistoryItemBean.getInvoiceNum())
                        ? invoiceHistoryItemBean.getInvoiceNum()
                        : "-");
        // Guarded because the layout may lack this id, in which case findViewById returns null.
        if (invoiceNoView != null) {
            invoiceNoView.setText(invoiceHistoryItemBean.getInvoicesNo());
        }
        updateStatus(invoiceHistoryItemBean.getStatus());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_detail;
    }

    protected InvoiceHistoryDetailPresenter newPresenter() {
        return new InvoiceHistoryDetailPresenter();
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invoice_download:
                if (invoiceDetail != null) {
                    InvoiceDownloadActivity.Companion
                            .start(this, invoiceDetail.getInvoicesEmail(), invoiceDetail.getInvoicesNo());
                }
                break;
            case R.id.invoice_thumb_layout:
                if (invoiceDetail == null) {
                    break;
                }
                PDFPreviewActivity
                        .launcher.start(this, invoiceDetail.getInvoiceUrl(), invoiceUuid);
                break;
            default:
                break;
        }
        // Every click, handled or not, is reported to the analytics helper.
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.invoice_detail_title);
        headView = findViewById(R.id.invoice_detail_head);
        invoiceNoView = findViewById(R.id.invoice_detail_no);
        statusView = findViewById(R.id.invoice_detail_status);
        messageView = findViewById(R.id.tv_invoice_message);
        messageLayout = findViewById(R.id.ll_invoice_message);
        createDateView = findViewById(R.id.invoice_create_date);
        invoiceCodeView = findViewById(R.id.invoice_code);
        invoiceNumberView = findViewById(R.id.invoice_number);
        findViewById(R.id.invoice_thumb_layout).setOnClickListener(this);
        downloadButton = findViewById(R.id.btn_invoice_download);
        downloadButton.setOnClickListener(this);
    }

    /**
     * Maps the status to a text, border drawable and text colour. Values 1, 3, 2 and 4 each have
     * their own text, and 2 and 4 share the grey border and colour. Any other value, for example
     * 0, keeps the defaults set first. Nothing happens when statusView was not found.
     */
    private void updateStatus(int status) {
        if (statusView != null) {
            int statusText = R.string.invoice_state_other;
            int drawable = R.drawable.shape_border_081530;
            int colorId = R.color.color_title_text;
            if (status == 1) {
                statusText = R.string.invoice_state_dealing;
                drawable = R.drawable.shape_border_ff9a00;
                colorId = R.color.color_FF9A00;
            } else if (status == 3) {
                statusText = R.string.invoice_state_finish;
                drawable = R.drawable.shape_border_green;
                colorId = R.color.colorPrimary;
            } else if (status == 2) {
                statusText = R.string.invoice_state_cancel;
                drawable = R.drawable.shape_border_gray;
                colorId = R.color.color_near_city_tips;
            } else if (status == 4) {
                statusText = R.string.invoice_red_dashed;
                drawable = R.drawable.shape_border_gray;
                colorId = R.color.color_near_city_tips;
            }
            statusView.setText(statusText);
            statusView.setTextColor(context.getResources().getColor(colorId));
            statusView.setBackgroundResource(drawable);
        }
    }
}
