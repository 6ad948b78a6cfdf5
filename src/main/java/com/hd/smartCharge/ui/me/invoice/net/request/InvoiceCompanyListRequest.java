/*
 * Request body for one page of companies; pageSize and currentPage are final, set only by the
 * constructor, and have no getters.
 */
package com.hd.smartCharge.ui.me.invoice.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public class InvoiceCompanyListRequest extends ChargeRequestBody {

    private final int pageSize;
    private final int currentPage;

    public InvoiceCompanyListRequest(int pageSize, int currentPage) {
        this.pageSize = pageSize;
        this.currentPage = currentPage;
    }
}
