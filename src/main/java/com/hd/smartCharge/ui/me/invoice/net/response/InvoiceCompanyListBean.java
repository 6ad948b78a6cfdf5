/*
 * Holds one page of company rows with the page number it answers and the total page count;
 * together these tell whether another page exists.
 */
package com.hd.smartCharge.ui.me.invoice.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

/**
 * One page of 开票企业.
 */
public class InvoiceCompanyListBean implements IBaseBean {

    private int currentPage;
    private int pages;
    private List<InvoiceCompanyInfoBean> rows;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPages() {
        return pages;
    }

    public List<InvoiceCompanyInfoBean> getRows() {
        return rows;
    }
}
