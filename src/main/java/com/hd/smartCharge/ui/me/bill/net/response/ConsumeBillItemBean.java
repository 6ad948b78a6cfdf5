package com.hd.smartCharge.ui.me.bill.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * One row of the consumption overview: type 1 is a charging bill, 2 a build-pile bill.
 */
public class ConsumeBillItemBean implements IBaseBean {
    private int type;
    private int ownerType;
    private long updateTime;
    private float amount;
    private String orderNo;

    public int getType() {
        return type;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public float getAmount() {
        return amount;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
