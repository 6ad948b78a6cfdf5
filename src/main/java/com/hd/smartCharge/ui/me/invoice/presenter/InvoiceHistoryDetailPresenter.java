/*
 * Loads one invoice history record by id, showing loading first; DetailCallback hides it and shows
 * the record.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.ui.me.invoice.contract.InvoiceHistoryContract;
import com.hd.smartCharge.ui.me.invoice.manager.InvoiceManager;

/**
 * 开票历史详情 Presenter
 */
public class InvoiceHistoryDetailPresenter extends InvoiceHistoryContract.Presenter {

    @Override
    public void loadDetail(String id) {
        // Loading is shown only for an attached view, but the request is sent regardless.
        if (view != null) {
            view.showLoading();
        }
        InvoiceManager.getInstance().getInvoiceDetail(id, new DetailCallback(this));
    }
}
