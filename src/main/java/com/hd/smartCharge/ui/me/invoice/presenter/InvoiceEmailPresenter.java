package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.ui.me.invoice.contract.InvoiceTitleContract;
import com.hd.smartCharge.ui.me.invoice.manager.InvoiceManager;

/**
 * 电子普票 Presenter
 */
public final class InvoiceEmailPresenter extends InvoiceTitleContract.Presenter {
    /**
     * Sends email and invoiceNo to sendInvoiceByEmail, and EmailSendCallback passes the outcome to
     * the view.
     */
    @Override
    public void saveTitle(String email, String invoiceNo) {
        InvoiceManager.getInstance().sendInvoiceByEmail(email, invoiceNo, new EmailSendCallback(this));
    }
}
