/*
 * Starts the requests behind the invoice application screen through the InvoiceManager singleton,
 * each with its own callback bound to this presenter. They fetch the company list, the order
 * records for a tax number, the application itself and the default title. Only loadDefaultTitle
 * shows a loading indicator, which DefaultTitleCallback hides.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.ui.me.invoice.contract.InvoiceApplyContract;
import com.hd.smartCharge.ui.me.invoice.manager.InvoiceManager;

import java.util.List;

/**
 * 开发票 Presenter
 */
public class InvoiceApplyPresenter extends InvoiceApplyContract.Presenter {

    @Override
    public void loadPage(int pageNo, int size) {
        InvoiceManager.getInstance().queryCompanies(pageNo, size, new CompanyListCallback(this));
    }

    @Override
    public void loadOrderPage(int pageNo, int size, String taxNo) {
        InvoiceManager.getInstance().queryOrderInfos(pageNo, size, taxNo, new OrderInfoCallback(this));
    }

    @Override
    public void applyInvoice(String invoiceType, String taxAccount,
                             String title, float price, float count,
                             List<String> ids) {
        InvoiceManager.getInstance().applyInvoice(invoiceType, taxAccount, title, price, count, ids, new ApplyCallback(this));
    }

    @Override
    public void loadDefaultTitle() {
        // The view may already be detached; the request is sent either way.
        if (view != null) {
            view.showLoading();
        }
        InvoiceManager.getInstance().getDefaultReceiptTitle(new DefaultTitleCallback(this));
    }
}
