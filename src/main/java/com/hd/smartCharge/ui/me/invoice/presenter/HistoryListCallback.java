/*
 * Turns one page of invoice history from InvoiceHistoryListPresenter.loadHistoryList into a
 * showHistoryList call with the rows, the server's current page and a full-page flag. On failure
 * it hides loading and shows the error. pageSize is the size the request asked for.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceHistoryListContract;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryItemBean;

import java.util.List;

class HistoryListCallback extends BasePresenter<InvoiceHistoryListContract.View>.PresenterCallback<InvoiceHistoryBean> {
    private final InvoiceHistoryListPresenter presenter;
    private final int pageSize;

    HistoryListCallback(InvoiceHistoryListPresenter presenter, int pageSize) {
        presenter.super();
        this.presenter = presenter;
        this.pageSize = pageSize;
    }

    @Override
    public void onSuccess(InvoiceHistoryBean result) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            int total;
            // These are the fallbacks for a null response: no rows and page 1. When the response
            // exists, its currentPage replaces this value even if rows is null.
            int pageNo = 1;
            List<InvoiceHistoryItemBean> datas = null;
            if (result != null) {
                if (result.getRows() != null) {
                    datas = result.getRows();
                    total = datas.size();
                } else {
                    // 总数为0
                    total = 0;
                }
                pageNo = result.getCurrentPage();
            } else {
                // 总数为0
                total = 0;
            }
            // Full-page flag: with pageSize 20, twenty rows give true and five give false. A null
            // body gives false whenever pageSize is positive.
            presenter.view.showHistoryList(datas, pageNo, total >= pageSize);
        }
    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showError(code, msg);
        }
    }
}
