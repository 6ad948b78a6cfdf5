package com.hd.smartCharge.ui.me.bill.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public class BillInfoHistoryRequest extends ChargeRequestBody {
    private int currentPage;
    private int pageSize;

    public BillInfoHistoryRequest(int currentPage, int pageSize) {
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }
}
