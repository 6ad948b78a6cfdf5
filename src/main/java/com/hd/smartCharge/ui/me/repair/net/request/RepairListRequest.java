/*
 * Paging request body for the repair list, holding the page number and page size as plain ints set
 * through the constructor or setters.
 */
package com.hd.smartCharge.ui.me.repair.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public final class RepairListRequest extends ChargeRequestBody {

    private int currentPage;
    private int pageSize;

    /**
     * Values are stored as given; nothing here rejects a zero or negative page or size.
     */
    public RepairListRequest(int currentPage, int pageSize){
        this.currentPage = currentPage;
        this.pageSize = pageSize;
    }

    public final int getCurrentPage() {
        return currentPage;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
