/*
 * Declares the invoice application screen's calls in both directions. The presenter runs two paged
 * loads, one of which also takes a project id. It also submits an application and asks for the
 * default title. The view receives order and company pages, page-state counts, the default title,
 * and titled success, failure, warning or info messages.
 */
package com.hd.smartCharge.ui.me.invoice.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceCompanyListBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceOrderInfoListBean;

import java.util.List;

/**
 * Pairs the invoice application presenter with its view. The presenter is bound to View through
 * BasePresenter's type parameter.
 */
public interface InvoiceApplyContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadOrderPage(int currentPage, int pageSize,String projectId);
        public abstract void loadPage(int currentPage, int pageSize);
        /**
         * The amount and ratio are floats and the orders a list of strings, the same types
         * InvoiceManager.applyInvoice takes.
         */
        public abstract void applyInvoice(String title,String taxpayerNumber,String email,float totalAmount,float ratio,List<String>orderData);
        public abstract void loadDefaultTitle();
    }

    interface View extends BaseView {
        void showOrderInfos(InvoiceOrderInfoListBean invoiceOrderInfoListBean);
        void showCompanies(InvoiceCompanyListBean bean);
        void showPageState(String pageState, int totalPage, int totalElement);
        void showSuccess(String title, String message);
        void showFailure(String title, String message);
        void showWarning(String title, String message);
        void showInfo(String title, String message);
        void showDefaultTitle(InvoiceHeadItemBean bean);
    }
}
