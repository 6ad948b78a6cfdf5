/*
 * Declares a view that receives pages of invoice titles with a total and a first-page flag, single
 * deleted or updated titles with their list position, and titled messages. The presenter adds
 * nothing to BasePresenter.
 */
package com.hd.smartCharge.ui.me.invoice.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;

import java.util.List;

public interface InvoiceHeadListContract {

    interface View extends BaseView {

        void showHeadList(List<InvoiceHeadItemBean> data, int total, boolean first);

        void showError(String title, String message);

        void showHeadDeleted(InvoiceHeadItemBean head, int position);

        void showHeadUpdated(InvoiceHeadItemBean head, int position);

        void showWarning(String title, String message);

        void showSuccess(String title, String message);

    }

    abstract class HeadListPresenter extends BasePresenter<View> {
    }
}
