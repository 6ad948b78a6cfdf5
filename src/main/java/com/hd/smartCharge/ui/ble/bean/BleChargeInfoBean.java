/*
 * Holds one snapshot of a charge in progress, as shown on the charging screen. It keeps order and
 * device identifiers, live power, voltage and current, elapsed seconds, energy delivered, a status
 * code and a unit price. Values come in through the all-argument constructor or the setters and go
 * out unchanged through the getters. No field is checked, converted or derived from another.
 */
package com.hd.smartCharge.ui.ble.bean;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 描述 充电中页面的数据bean
 */
public final class BleChargeInfoBean implements IBaseBean {

    /**
     * orderNO	string	非必须	订单号
     * realPower	number	必须	充电功率，kw
     * realVoltage	number	非必须	实时电压，v
     * realCurrent	number	非必须	充电电流，a
     * chargeTime	number	必须	充电时长，s
     * electricityKwh	number	必须	电量，kwh
     */

    private String orderNO;
    private float realPower;
    private float realVoltage;
    private float realCurrent;
    /**
     * seconds
     */
    private long chargeTime;
    private float electricityKwh;
    /**
     * An int kept apart from the float realPower; setting one never touches the other.
     */
    private int chargePower;

    /**
     * Not listed in the field table above; the constructor takes it after chargeTime.
     */
    private String deviceNO;
    private String parkingSpaceNo;
        /**
         * 订单状态0：充电中 1：停止充电 2：等待充电 3：准备充电 4：取消订单
         */
        private int chargeStatus;

        /**
         * Stored raw; the charge contract's formatUnitPrice takes a float of this kind to build
         * styled display text.
         */
        private float unitPrice;


    public final int getChargePower() {
        return this.chargePower;
    }

    public final int getChargeStatus() {
        return this.chargeStatus;
    }

    public final long getChargeTime() {
        return this.chargeTime;
    }

    public final String getDeviceNO() {
        return this.deviceNO;
    }

    public final float getElectricityKwh() {
        return this.electricityKwh;
    }

    public final String getOrderNO() {
        return this.orderNO;
    }

    public final String getParkingSpaceNo() {
        return this.parkingSpaceNo;
    }

    public final float getRealCurrent() {
        return this.realCurrent;
    }

    public final float getRealPower() {
        return this.realPower;
    }

    public final float getRealVoltage() {
        return this.realVoltage;
    }

    public final float getUnitPrice() {
        return this.unitPrice;
    }

    public final void setChargePower(int chargePower) {
        this.chargePower = chargePower;
    }

    public final void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    /**
     * Takes whole seconds, per the field comment; for example 3725 means 1 h 2 min 5 s.
     */
    public final void setChargeTime(long seconds) {
        this.chargeTime = seconds;
    }

    public final void setDeviceNO(String deviceNO) {
        this.deviceNO = deviceNO;
    }

    public final void setElectricityKwh(float electricityKwh) {
        this.electricityKwh = electricityKwh;
    }

    public final void setOrderNO(String orderNO) {
        this.orderNO = orderNO;
    }

    public final void setParkingSpaceNo(String parkingSpaceNo) {
        this.parkingSpaceNo = parkingSpaceNo;
    }

    public final void setRealCurrent(float realCurrent) {
        this.realCurrent = realCurrent;
    }

    public final void setRealPower(float realPower) {
        this.realPower = realPower;
    }

    public final void setRealVoltage(float realVoltage) {
        this.realVoltage = realVoltage;
    }

    public final void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Parameter order is not field order: electricityKwh and chargePower come right after orderNO,
     * and parkingSpaceNo is last. Callers passing positional values must follow this signature,
     * not the field list.
     */
    public BleChargeInfoBean(String orderNO, float electricityKwh, int chargePower, float realCurrent, float realPower, float realVoltage, long chargeTime, String deviceNO, int chargeStatus, float unitPrice, String parkingSpaceNo) {
        this.orderNO = orderNO;
        this.realPower = realPower;
        this.realVoltage = realVoltage;
        this.realCurrent = realCurrent;
        this.chargeTime = chargeTime;
        this.electricityKwh = electricityKwh;
        this.chargePower = chargePower;
        this.chargeStatus = chargeStatus;
        this.unitPrice = unitPrice;
        this.deviceNO = deviceNO;
        this.parkingSpaceNo = parkingSpaceNo;
    }

    public BleChargeInfoBean() {
        // Delegates with every number at zero and every string null, so an unfilled bean carries
        // chargeStatus 0, the first code in the status comment.
        this((String) null, 0.0F, 0, 0.0F, 0.0F, 0.0F, 0L, (String) null, 0, 0.0F, (String) null);
    }
}
