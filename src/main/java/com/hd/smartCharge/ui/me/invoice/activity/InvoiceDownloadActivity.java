package com.hd.smartCharge.ui.me.invoice.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceTitleContract;
import com.hd.smartCharge.ui.me.invoice.presenter.InvoiceEmailPresenter;
import com.hd.smartCharge.ui.view.CommonTableItemView;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

/**
 * 电子发票发送至邮箱
 */
public final class InvoiceDownloadActivity extends BaseChargeMvpActivity
        implements InvoiceTitleContract.View, View.OnClickListener {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String email, String invoiceNo) {
            Intent intent = new Intent(context, InvoiceDownloadActivity.class);
            intent.putExtra("invoice_email", email);
            intent.putExtra("invoice_no", invoiceNo);
            context.startActivity(intent);
        }
    }

    private CommonTableItemView emailView;
    private String invoiceNo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_download;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new InvoiceEmailPresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.invoice_send_email_title);
        emailView = findViewById(R.id.invoice_download_email);
        emailView.setContent(getIntent().getStringExtra("invoice_email"));
        invoiceNo = getIntent().getStringExtra("invoice_no");
        findViewById(R.id.invoice_download_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.invoice_download_send) {
            return;
        }
        if (!emailView.validate()) {
            ToastUtils.show(R.string.invoice_email_incorrect);
            return;
        }
        showLoading();
        ((InvoiceTitleContract.Presenter) presenter).saveTitle(emailView.getContent(), invoiceNo);
    }

    @Override
    public void showProgress(int result) {
        hideLoading();
        if (result == 1) {
            ToastUtils.show(R.string.invoice_send_email_success);
            finish();
        } else {
            ToastUtils.show(R.string.invoice_send_email_failure);
        }
    }

    @Override
    public void showSaveResult(String code, String message) {
        hideLoading();
        ToastUtils.show(!TextUtils.isEmpty(message) ? message : getString(R.string.invoice_send_email_failure));
    }
}
