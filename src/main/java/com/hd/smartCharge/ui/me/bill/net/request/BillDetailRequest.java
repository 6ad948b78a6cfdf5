/*
 * Request body carrying an order number and two int codes, type and ownerType, on top of
 * ChargeRequestBody; type and orderNo can be changed after construction through setters, while
 * ownerType is final and fixed at construction.
 */
package com.hd.smartCharge.ui.me.bill.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public class BillDetailRequest extends ChargeRequestBody {
    private String orderNo;
    private int type;
    private final int ownerType;

    /**
     * Parameters come in the order type, orderNo, ownerType, which differs from the field order,
     * so swapping the first two arguments compiles silently.
     */
    public BillDetailRequest(int type, String orderNo, int ownerType) {
        this.type = type;
        this.orderNo = orderNo;
        this.ownerType = ownerType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getType() {
        return type;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
