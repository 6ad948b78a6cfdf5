/*
 * Declares a view that receives pages of invoice history, each with the total count and a
 * first-page flag, or a titled error. The presenter adds nothing to BasePresenter.
 */
package com.hd.smartCharge.ui.me.invoice.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryItemBean;

import java.util.List;

public interface InvoiceHistoryListContract {

    interface View extends BaseView {

        void showHistoryList(List<InvoiceHistoryItemBean> data, int total, boolean first);

        void showError(String title, String message);

    }

    abstract class HistoryListPresenter extends BasePresenter<View> {
    }
}
