/*
 * Request body holding two ints, lastItemId and pageSize, both set by the constructor and
 * replaceable through setters.
 */
package com.hd.smartCharge.ui.me.bill.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public class RechargeInfoRequest extends ChargeRequestBody {
    private int lastItemId;
    private int pageSize;

    /**
     * Values are stored one to one with no range checks, so zero or negative numbers pass through
     * unchanged.
     */
    public RechargeInfoRequest(int lastItemId, int pageSize) {
        this.lastItemId = lastItemId;
        this.pageSize = pageSize;
    }

    public int getLastItemId() {
        return lastItemId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setLastItemId(int lastItemId) {
        this.lastItemId = lastItemId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
