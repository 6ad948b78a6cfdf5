/*
 * Page of consumption bill items exposed as public fields: total, page count, current page, page
 * size and the rows list.
 */
package com.hd.smartCharge.ui.me.bill.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

public class ConsumeBillBean implements IBaseBean {

    public int total;
    public int pages;
    public int currentPage;
    public int pageSize;
    public List<ConsumeBillItemBean> rows;
}
