/*
 * Bundles the station uuid, charging order id, device number and owner type used to request a
 * pile's fee rules. All four are set by the constructor and may be changed later through setters
 * without validation.
 */
package com.hd.smartCharge.ui.charge.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

/**
 * 充电桩计费规则 请求
 */
public class ChargePileRulesRequest extends ChargeRequestBody {

    /**
     * 充电站uuid
     */
    private String stationUuid;

    /**
     * 充电订单id
     */
    private String chargingOrderId;
    private int ownerType;
    /**
     * 设备编号
     */
    private String deviceNo;

    /**
     * Arguments go station, order id, device number, then owner type, which differs from the field
     * order. Callers passing them by position must follow this signature.
     */
    public ChargePileRulesRequest(String stationUuid, String chargingOrderId, String deviceNo, int ownerType) {
        this.stationUuid = stationUuid;
        this.chargingOrderId = chargingOrderId;
        this.deviceNo = deviceNo;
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

    public String getStationUuid() {
        return stationUuid;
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

    public void setStationUuid(String stationUuid) {
        this.stationUuid = stationUuid;
    }
}
