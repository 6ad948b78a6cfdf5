/*
 * Holds one page of invoice title results: the page number and its rows as InvoiceHeadItemBean
 * entries. rows is null until setRows runs, so check it before iterating.
 */
package com.hd.smartCharge.ui.me.invoice.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

public class InvoiceHeadBean implements IBaseBean {
    private int currentPage;
    private List<InvoiceHeadItemBean> rows;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<InvoiceHeadItemBean> getRows() {
        return rows;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setRows(List<InvoiceHeadItemBean> rows) {
        this.rows = rows;
    }
}
