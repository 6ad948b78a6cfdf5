/*
 * Carries the device number, charging order id and owner type for a stop-charging request. The
 * constructor sets all three, and plain setters allow each to be replaced afterwards.
 */
package com.hd.smartCharge.ui.charge.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

/**
 * 结束充电 请求实体类
 */
public class StopChargeRequest extends ChargeRequestBody {
    /**
     * 设备编号
     */
    private String deviceNo;
    /**
     * 充电订单id
     */
    private String chargingOrderId;
    private int ownerType;

    /**
     * deviceNo and chargingOrderId are both strings and sit next to each other, so swapping them
     * still compiles. Keep this order at call sites.
     */
    public StopChargeRequest(String deviceNo, String chargingOrderId, int ownerType) {
        this.deviceNo = deviceNo;
        this.chargingOrderId = chargingOrderId;
        this.ownerType = ownerType;
    }

    public String getChargingOrderId() {
        return chargingOrderId;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setChargingOrderId(String chargingOrderId) {
        this.chargingOrderId = chargingOrderId;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }
}
