/*
 * Turns one page of invoice titles from InvoiceHeadListPresenter.loadHeadList into a showHeadList
 * call with the rows, the server's current page and a full-page flag. pageSize is the size the
 * request asked for.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceHeadListContract;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;

import java.util.List;

class HeadListCallback extends BasePresenter<InvoiceHeadListContract.View>.PresenterCallback<InvoiceHeadBean> {
    private final InvoiceHeadListPresenter presenter;
    private final int pageSize;

    HeadListCallback(InvoiceHeadListPresenter presenter, int pageSize) {
        presenter.super();
        this.presenter = presenter;
        this.pageSize = pageSize;
    }

    @Override
    public void onSuccess(InvoiceHeadBean result) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            int total;
            // These are the defaults used when the response is null: no rows and page 1.
            int pageCount = 1;
            List<InvoiceHeadItemBean> datas = null;
            if (result != null) {
                if (result.getRows() != null) {
                    datas = result.getRows();
                    total = datas.size();
                } else {
                    // 总数为0
                    total = 0;
                }
                pageCount = result.getCurrentPage();
            } else {
                // 总数为0
                total = 0;
            }
            // The flag is true when the page came back full. With pageSize 10, ten rows give true
            // and seven give false, and a null result or null rows count as zero.
            presenter.view.showHeadList(datas, pageCount, total >= pageSize);
        }
    }

    @Override
    public void handleFailure(String code, String msg) {
        if (presenter.view != null) {
            presenter.view.hideLoading();
            presenter.view.showSuccess(code, msg);
        }
    }
}
