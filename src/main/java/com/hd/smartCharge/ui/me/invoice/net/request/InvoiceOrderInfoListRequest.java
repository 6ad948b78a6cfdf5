/*
 * Request body for one page of orders tied to a companyNo; all three values are final and the
 * constructor stores them unchecked.
 */
package com.hd.smartCharge.ui.me.invoice.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public class InvoiceOrderInfoListRequest extends ChargeRequestBody {

    private final int pageSize;
    private final int currentPage;
    private final String companyNo;

    public InvoiceOrderInfoListRequest(int pageSize, int currentPage, String companyNo) {
        this.pageSize = pageSize;
        this.currentPage = currentPage;
        this.companyNo = companyNo;
    }
}
