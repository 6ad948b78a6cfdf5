/*
 * Holds one user's charging account: balance, lifetime totals for energy, time, spending and
 * recharges, the coupon count, and the order and device of the current charge. It is a plain
 * mutable bean with no logic of its own, and each private field is read and written only through
 * its matching getter and setter. Any field never set keeps the Java default of 0, 0f or null. No
 * getter guards against null, so callers must handle a null uuid, chargingOrderId or
 * chargingDeviceNo themselves.
 */
package com.hd.smartCharge.ui.charge.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 充电账户
 */
public class ChargeAccountBean implements IBaseBean {

    /**
     * 用户ID
     */
    private String uuid;
    /**
     * 余额
     */
    private float balance;
    /**
     * 累计充电量
     */
    private float electricityKwh;
    /**
     * 累计充电时长
     */
    private long totalChargingTime;
    /**
     * 累计消费金额
     */
    private float allConsumeAmount;
    /**
     * 累计消费次数
     */
    private int allConsumeNum;
    /**
     * 累计充值金额
     */
    private float allRechargeAmount;
    /**
     * 充电订单id
     */
    private String chargingOrderId;
    /**
     * 充电设备编号
     */
    private String chargingDeviceNo;
    /**
     * 充电定制类型
     */
    private int scheduleType;
    /**
     * 可充电量
     */
    private float rechargeableKWH;
    /**
     * 充电状态
     */
    private int chargeStatus;
    /**
     * 有效优惠券数目
     */
    private int effectiveCouponCount;
    /**
     * 所有权类型
     */
    private int ownerType;
    /**
     * 节省的碳排放量
     */
    private float carbonWeight;

    /**
     * Money totals are held as float, so an amount such as 0.1 is stored only approximately;
     * format it to fixed decimals before display instead of printing the raw float.
     */
    public float getAllConsumeAmount() {
        return allConsumeAmount;
    }

    /**
     * A count kept as an int beside the float amount above; nothing here checks that the count and
     * the amount agree.
     */
    public int getAllConsumeNum() {
        return allConsumeNum;
    }

    public float getAllRechargeAmount() {
        return allRechargeAmount;
    }

    public float getBalance() {
        return balance;
    }

    public float getCarbonWeight() {
        return carbonWeight;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public String getChargingDeviceNo() {
        return chargingDeviceNo;
    }

    /**
     * Returns null, not an empty string, when no order id has been set, so a check for an active
     * order must test for null.
     */
    public String getChargingOrderId() {
        return chargingOrderId;
    }

    public int getEffectiveCouponCount() {
        return effectiveCouponCount;
    }

    public float getElectricityKwh() {
        return electricityKwh;
    }

    public int getOwnerType() {
        return ownerType;
    }

    /**
     * The field is spelled with a capital KWH, unlike electricityKwh; any code that maps fields by
     * name must use each spelling exactly as written.
     */
    public float getRechargeableKWH() {
        return rechargeableKWH;
    }

    public int getScheduleType() {
        return scheduleType;
    }

    /**
     * The only long field in this bean, so a large total does not wrap the way an int would past
     * 2147483647.
     */
    public long getTotalChargingTime() {
        return totalChargingTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAllConsumeAmount(float allConsumeAmount) {
        this.allConsumeAmount = allConsumeAmount;
    }

    public void setAllConsumeNum(int allConsumeNum) {
        this.allConsumeNum = allConsumeNum;
    }

    public void setAllRechargeAmount(float allRechargeAmount) {
        this.allRechargeAmount = allRechargeAmount;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public void setCarbonWeight(float carbonWeight) {
        this.carbonWeight = carbonWeight;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    public void setChargingDeviceNo(String chargingDeviceNo) {
        this.chargingDeviceNo = chargingDeviceNo;
    }

    public void setChargingOrderId(String chargingOrderId) {
        this.chargingOrderId = chargingOrderId;
    }

    public void setEffectiveCouponCount(int effectiveCouponCount) {
        this.effectiveCouponCount = effectiveCouponCount;
    }

    public void setElectricityKwh(float electricityKwh) {
        this.electricityKwh = electricityKwh;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setRechargeableKWH(float rechargeableKWH) {
        this.rechargeableKWH = rechargeableKWH;
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    public void setTotalChargingTime(long totalChargingTime) {
        this.totalChargingTime = totalChargingTime;
    }

    /**
     * Like every setter here, this stores the value as given with no null or range check; a null
     * uuid or a negative balance is kept unchanged.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Prints 13 of the 15 fields, leaving out ownerType and carbonWeight, so log lines built
        // from this string do not show them.
        return "ChargeAccountBean{" +
                "uuid='" + uuid + '\'' +
                ", balance=" + balance +
                ", electricityKwh=" + electricityKwh +
                ", totalChargingTime=" + totalChargingTime +
                ", allConsumeAmount=" + allConsumeAmount +
                ", allConsumeNum=" + allConsumeNum +
                ", allRechargeAmount=" + allRechargeAmount +
                ", chargingOrderId='" + chargingOrderId + '\'' +
                ", chargingDeviceNo='" + chargingDeviceNo + '\'' +
                ", scheduleType=" + scheduleType +
                ", rechargeableKWH=" + rechargeableKWH +
                ", chargeStatus=" + chargeStatus +
                ", effectiveCouponCount=" + effectiveCouponCount +
                '}';
    }
}
