/*
 * Holds the order id and owner type sent when asking for one charging order's details. Both values
 * come in through the constructor and can be read or replaced with plain getters and setters.
 */
package com.hd.smartCharge.ui.charge.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

/**
 * 订单详情 请求实体类
 */
public class ChargeInfoRequest extends ChargeRequestBody {

    /**
     * 充电订单id
     */
    private String chargingOrderId;
    private int ownerType;

    public ChargeInfoRequest(String chargingOrderId, int ownerType) {
        this.chargingOrderId = chargingOrderId;
        this.ownerType = ownerType;
    }

    public String getChargingOrderId() {
        return chargingOrderId;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setChargingOrderId(String chargingOrderId) {
        this.chargingOrderId = chargingOrderId;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }
}
