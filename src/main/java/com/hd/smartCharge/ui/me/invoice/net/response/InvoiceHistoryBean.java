/*
 * Holds one page of invoice history: the page number and its rows of InvoiceHistoryItemBean
 * entries, with rows null until setRows runs and currentPage 0 until set.
 */
package com.hd.smartCharge.ui.me.invoice.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

public class InvoiceHistoryBean implements IBaseBean {

    private int currentPage;
    private List<InvoiceHistoryItemBean> rows;

    public int getCurrentPage() {
        return currentPage;
    }

    public List<InvoiceHistoryItemBean> getRows() {
        return rows;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setRows(List<InvoiceHistoryItemBean> rows) {
        this.rows = rows;
    }
}
