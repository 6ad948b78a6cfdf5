/*
 * Declares a presenter that loads one invoice by its number, and a view that shows that record as
 * an InvoiceHistoryItemBean.
 */
package com.hd.smartCharge.ui.me.invoice.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryItemBean;

public interface InvoiceHistoryContract {
    interface View extends BaseView {
        void showDetail(InvoiceHistoryItemBean bean);
    }

    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadDetail(String invoiceNo);
    }
}
