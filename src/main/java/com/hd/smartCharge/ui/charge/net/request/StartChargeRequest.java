/*
 * Builds the body for a start-charging request. The constructor takes the device, charge type, fee
 * rule, coefficient item, owner type and equipment sequence, and gives every schedule and amount
 * field a default. Callers that need a schedule, a fixed amount or a battery value must call the
 * matching setters after construction and before the object is used.
 */
package com.hd.smartCharge.ui.charge.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

/**
 * 开始充电 请求实体类
 */
public class StartChargeRequest extends ChargeRequestBody {

    private String deviceNo;
    private int ownerType;
    private int chargeType;
    private int scheduleType;
    private int fixedAmount;
    private String scheduleTime;
    private String scheduleEndTime;
    private double batteryCharging;
    private int feeRuleId;
    private int coefficientItemId;
    private String equipBizSeq;

    /**
     * ownerType comes fifth here even though it is the second field, and feeRuleId comes before
     * coefficientItemId.
     */
    public StartChargeRequest(String deviceNo, int chargeType, int feeRuleId, int coefficientItemId, int ownerType, String equipBizSeq) {
        this.deviceNo = deviceNo;
        this.feeRuleId = feeRuleId;
        this.coefficientItemId = coefficientItemId;
        this.chargeType = chargeType;
        // Unless setters change them, the schedule start and end times stay empty, the fixed
        // amount stays 0, the schedule type stays 1 and battery charging stays 0.00. These
        // defaults are always written here rather than left to field initialisers.
        this.scheduleTime = "";
        this.scheduleEndTime = "";
        this.fixedAmount = 0;
        this.scheduleType = 1;
        this.batteryCharging = 0.00;
        this.ownerType = ownerType;
        this.equipBizSeq = equipBizSeq;
    }

    public int getChargeType() {
        return chargeType;
    }

    public int getCoefficientItemId() {
        return coefficientItemId;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public int getFeeRuleId() {
        return feeRuleId;
    }

    public int getFixedAmount() {
        return fixedAmount;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public String getScheduleEndTime() {
        return scheduleEndTime;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    /**
     * This is the only way to change batteryCharging; otherwise the constructor's 0.00 stays.
     */
    public void setBatteryCharging(double batteryCharging) {
        this.batteryCharging = batteryCharging;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setCoefficientItemId(int coefficientItemId) {
        this.coefficientItemId = coefficientItemId;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setEquipBizSeq(String equipBizSeq) {
        this.equipBizSeq = equipBizSeq;
    }

    public void setFeeRuleId(int feeRuleId) {
        this.feeRuleId = feeRuleId;
    }

    public void setFixedAmount(int fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setScheduleEndTime(String scheduleEndTime) {
        this.scheduleEndTime = scheduleEndTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }
}
