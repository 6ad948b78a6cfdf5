/*
 * Carries the device number and owner type for a charging pile detail request. Both are set
 * together in the constructor and exposed through plain getters and setters with no checks.
 */
package com.hd.smartCharge.ui.charge.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

/**
 * 充电桩详情 请求实体类
 */
public class ChargePileRequest extends ChargeRequestBody {

    /**
     * 设备编号
     */
    private String deviceNo;
    private int ownerType;

    public ChargePileRequest(String deviceNo, int ownerType) {
        this.deviceNo = deviceNo;
        this.ownerType = ownerType;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }
}
