/*
 * Holds one page of InvoiceOrderInfoBean rows with the page number it answers and the total page
 * count; together these tell whether more pages exist.
 */
package com.hd.smartCharge.ui.me.invoice.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

/**
 * One page of 待开票订单.
 */
public class InvoiceOrderInfoListBean implements IBaseBean {

    private int currentPage;
    private int pages;
    private List<InvoiceOrderInfoBean> rows;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPages() {
        return pages;
    }

    public List<InvoiceOrderInfoBean> getRows() {
        return rows;
    }
}
