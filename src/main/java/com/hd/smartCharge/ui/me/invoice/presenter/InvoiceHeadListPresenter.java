/*
 * Drives the invoice title list through InvoiceManager. loadHeadList fetches a page, while
 * revokeHead and deleteHead act on one title by its uuid and pass its bean and position to the
 * callback, which hands them back to the view.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.ui.me.invoice.contract.InvoiceHeadListContract;
import com.hd.smartCharge.ui.me.invoice.manager.InvoiceManager;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;

/**
 * 抬头列表 Presenter
 */
public class InvoiceHeadListPresenter extends InvoiceHeadListContract.HeadListPresenter {

    public void loadHeadList(int pageNo, int size) {
        InvoiceManager.getInstance().queryReceiptTitles(pageNo, size, new HeadListCallback(this, size));
    }

    public void revokeHead(final InvoiceHeadItemBean bean, final int position) {
        // A null bean returns before loading is shown, so no indicator is left open without a
        // callback to hide it.
        if (bean == null) {
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        InvoiceManager.getInstance().setDefaultReceiptTitle(bean.getUuid(), new RevokeHeadCallback(this, bean, position));
    }

    public void deleteHead(final InvoiceHeadItemBean bean, final int position) {
        if (bean == null) {
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        InvoiceManager.getInstance().deleteReceiptTitle(bean.getUuid(), new DeleteHeadCallback(this, bean, position));
    }
}
