/*
 * Requests a page of invoice history and hands the page size to HistoryListCallback, which uses it
 * to decide whether the page came back full.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.ui.me.invoice.contract.InvoiceHistoryListContract;
import com.hd.smartCharge.ui.me.invoice.manager.InvoiceManager;

/**
 * 开票历史列表 Presenter
 */
public class InvoiceHistoryListPresenter extends InvoiceHistoryListContract.HistoryListPresenter {

    public void loadHistoryList(int pageNo, int size) {
        InvoiceManager.getInstance().queryInvoiceHistory(pageNo, size, new HistoryListCallback(this, size));
    }
}
