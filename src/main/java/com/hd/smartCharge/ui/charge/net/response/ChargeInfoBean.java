/*
 * Carries the state of one charging session: live readings for power, current, voltage and battery
 * percentage, running totals for energy and cost, timing and schedule settings, and the gun, pile,
 * station, parking space and operator involved. Each private field is read and written only
 * through its getter and setter, with no derived values and no validation. Fields that are never
 * set keep their Java defaults, except chargePower, which starts at -2. Times are longs, readings
 * and most money values are floats, batteryCharging is a double and fixedAmount is an int, so code
 * that moves values between them must convert explicitly.
 */
package com.hd.smartCharge.ui.charge.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 充电信息
 */
public class ChargeInfoBean implements IBaseBean{

    /**
     * 充电站id
     */
    private String stationUuid;

    /**
     * 充电状态
     */
    private int chargeStatus;

    /**
     * 实时功率
     */
    private float realPower;

    /**
     * 本次充电电量
     */
    private float electricityKwh;

    /**
     * 本次充电消费金额
     */
    private float consumeAmount;

    /**
     * 本次充电开始时间
     */
    private long startTime;

    /**
     * 本次充电结束时间
     */
    private long endTime;

    /**
     * 本次充电电费总金额
     */
    private float electricityFee;

    /**
     * 本次充电服务费总金额
     */
    private float serviceFee;

    /**
     * 结束类型
     */
    private int finishType;

    /**
     * 已读标识
     */
    private boolean readFlag;

    /**
     * 充电设置类型
     */
    private int scheduleType;

    /**
     * 充电设置值，含义取决于充电设置类型
     */
    private long scheduleTime;

    /**
     * 充电时长
     */
    private long chargingTime;

    /**
     * 枪的编号
     */
    private String deviceCode;

    /**
     * 当前充电设备编码
     */
    private String deviceNo;

    /**
     * 停车位编码
     */
    private String parkingSpaceNo;

    /**
     * 充电功率
     */
    private int chargePower = -2;

    /**
     * 枪的开关状态
     */
    private int switchStatus;

    /**
     * 枪的电流
     */
    private float realCurrent;

    /**
     * 枪的电压
     */
    private float realVoltage;
    /**
     * 车辆电量百分比
     */
    private float carElePercent;

    /**
     * 固定充电金额
     */
    private int fixedAmount;

    /**
     * 运营方id
     */
    private String operatorId;

    /**
     * 运营方名称
     */
    private String operatorName;

    /**
     * 枪口编号
     */
    private String plugCode;

    /**
     * 所有权类型
     */
    private int ownerType;

    /**
     * 充电类型
     */
    private int chargeType;

    /**
     * 电池充电信息
     */
    private double batteryCharging;

    /**
     * 预约充电结束时间
     */
    private long scheduleEndTime;

    /**
     * batteryCharging is the only double in this bean; storing it in a float elsewhere needs an
     * explicit cast and can lose precision.
     */
    public double getBatteryCharging() {
        return batteryCharging;
    }

    public float getCarElePercent() {
        return carElePercent;
    }

    /**
     * Returns -2 unless setChargePower has changed it, because the field initializer sets that
     * value; a caller that tests for 0 will not catch the unset case.
     */
    public int getChargePower() {
        return chargePower;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public int getChargeType() {
        return chargeType;
    }

    /**
     * startTime, endTime, chargingTime, scheduleTime and scheduleEndTime are independent longs;
     * nothing here derives chargingTime from endTime minus startTime, so each must be set on its
     * own.
     */
    public long getChargingTime() {
        return chargingTime;
    }

    /**
     * consumeAmount, electricityFee and serviceFee are stored separately; setting fees of 10 and 2
     * leaves consumeAmount at whatever was last set, or 0f, rather than 12.
     */
    public float getConsumeAmount() {
        return consumeAmount;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public float getElectricityFee() {
        return electricityFee;
    }

    public float getElectricityKwh() {
        return electricityKwh;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getFinishType() {
        return finishType;
    }

    /**
     * Unlike the float money fields, fixedAmount is an int, so it cannot hold a fractional amount.
     */
    public int getFixedAmount() {
        return fixedAmount;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public String getParkingSpaceNo() {
        return parkingSpaceNo;
    }

    public String getPlugCode() {
        return plugCode;
    }

    public float getRealCurrent() {
        return realCurrent;
    }

    public float getRealPower() {
        return realPower;
    }

    public float getRealVoltage() {
        return realVoltage;
    }

    public long getScheduleEndTime() {
        return scheduleEndTime;
    }

    public long getScheduleTime() {
        return scheduleTime;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    public float getServiceFee() {
        return serviceFee;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStationUuid() {
        return stationUuid;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    /**
     * Returns false until setReadFlag(true) is called.
     */
    public boolean isReadFlag() {
        return readFlag;
    }

    public void setBatteryCharging(double batteryCharging) {
        this.batteryCharging = batteryCharging;
    }

    public void setCarElePercent(float carElePercent) {
        this.carElePercent = carElePercent;
    }

    /**
     * Replaces the -2 initial value; setting -2 again makes the bean look unset to any caller that
     * tests for that value.
     */
    public void setChargePower(int chargePower) {
        this.chargePower = chargePower;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public void setChargingTime(long chargingTime) {
        this.chargingTime = chargingTime;
    }

    public void setConsumeAmount(float consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setElectricityFee(float electricityFee) {
        this.electricityFee = electricityFee;
    }

    public void setElectricityKwh(float electricityKwh) {
        this.electricityKwh = electricityKwh;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    public void setFixedAmount(int fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setParkingSpaceNo(String parkingSpaceNo) {
        this.parkingSpaceNo = parkingSpaceNo;
    }

    public void setPlugCode(String plugCode) {
        this.plugCode = plugCode;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public void setRealCurrent(float realCurrent) {
        this.realCurrent = realCurrent;
    }

    public void setRealPower(float realPower) {
        this.realPower = realPower;
    }

    public void setRealVoltage(float realVoltage) {
        this.realVoltage = realVoltage;
    }

    public void setScheduleEndTime(long scheduleEndTime) {
        this.scheduleEndTime = scheduleEndTime;
    }

    public void setScheduleTime(long scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    public void setServiceFee(float serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStationUuid(String stationUuid) {
        this.stationUuid = stationUuid;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    @Override
    public String toString() {
        // Prints 27 of the 30 fields, leaving out operatorId, operatorName and ownerType; deviceNo
        // and parkingSpaceNo appear without the quotes used for the other strings. The order
        // differs from the declaration order, so read log lines by label, not by position.
        return "ChargeInfoBean{" +
                "deviceCode='" + deviceCode + '\'' +
                ", plugCode='" + plugCode + '\'' +
                ", stationUuid='" + stationUuid + '\'' +
                ", chargeStatus=" + chargeStatus +
                ", carElePercent=" + carElePercent +
                ", electricityKwh=" + electricityKwh +
                ", consumeAmount=" + consumeAmount +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", electricityFee=" + electricityFee +
                ", serviceFee=" + serviceFee +
                ", finishType=" + finishType +
                ", readFlag=" + readFlag +
                ", scheduleType=" + scheduleType +
                ", scheduleTime=" + scheduleTime +
                ", chargingTime=" + chargingTime +
                ", deviceNo=" + deviceNo +
                ", parkingSpaceNo=" + parkingSpaceNo +
                ", chargePower=" + chargePower +
                ", realPower=" + realPower +
                ", switchStatus=" + switchStatus +
                ", realCurrent=" + realCurrent +
                ", realVoltage=" + realVoltage +
                ", fixedAmount=" + fixedAmount +
                ", chargeType=" + chargeType +
                ", scheduleEndTime=" + scheduleEndTime +
                ", batteryCharging=" + batteryCharging +
                '}';
    }
}
