/*
 * Request body for one page of system messages, holding a page number and a page size with plain
 * getters and setters.
 */
package com.hd.smartCharge.ui.home.message.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

/**
 * 系统消息请求request
 */
public final class SystemMessageListRequest extends ChargeRequestBody {

    /**
     * Both fields start at 0 until a setter runs, so an unset request asks for page 0 with size 0.
     */
    private int currentPage;
    private int pageSize;

    public final int getCurrentPage() {
        return currentPage;
    }
    public final void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public final int getPageSize() {
        return pageSize;
    }
    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
