/*
 * Page of RechargeInfo rows exposed as public fields, with total, page size, current page and
 * start and end positions.
 */
package com.hd.smartCharge.ui.me.bill.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

public class ReChargeBean implements IBaseBean {

    public int total;
    public int pageSize;
    public int currentPage;
    public int end;
    public int start;
    public List<RechargeInfo> rows;

}
