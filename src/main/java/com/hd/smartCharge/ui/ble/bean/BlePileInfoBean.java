/*
 * Carries what a charging pile reports: rated power, station name, parking space, unit price and
 * account balance. Each field is plain storage with a matching getter and setter and no
 * validation. The no-argument constructor fills zeros and nulls.
 */
package com.hd.smartCharge.ui.ble.bean;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 描述 桩返回的相关信息
 */
public final class BlePileInfoBean implements IBaseBean {

    /**
     * ratePower	number	非必须	充电功率
     * stationName	string	非必须	充电桩名称
     * parkingSpaceNO	string	非必须	车位
     * unitPrice	number	非必须	充电单价
     * balance	number	必须	账户余额
     */

    private float ratePower;
    private String stationName;
    private String parkingSpaceNO;
    private float unitPrice;
    /**
     * Marked required in the table above, yet nothing here enforces it; a default-built bean
     * reports 0.
     */
    private float balance;

    public final float getBalance() {
        return this.balance;
    }

    public final String getParkingSpaceNO() {
        return this.parkingSpaceNO;
    }

    public final float getRatePower() {
        return this.ratePower;
    }

    public final String getStationName() {
        return this.stationName;
    }

    public final float getUnitPrice() {
        return this.unitPrice;
    }

    public final void setBalance(float balance) {
        this.balance = balance;
    }

    public final void setParkingSpaceNO(String parkingSpaceNO) {
        this.parkingSpaceNO = parkingSpaceNO;
    }

    public final void setRatePower(float ratePower) {
        this.ratePower = ratePower;
    }

    public final void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public final void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }


    /**
     * Numbers come first, then the two strings, which is not the field order. For example, new
     * BlePileInfoBean(7f, 1.2f, 50f, name, space) sets unitPrice to 1.2 and balance to 50.
     */
    public BlePileInfoBean(float ratePower, float unitPrice, float balance, String stationName , String parkingSpaceNO) {
        this.ratePower = ratePower;
        this.stationName = stationName;
        this.parkingSpaceNO = parkingSpaceNO;
        this.unitPrice = unitPrice;
        this.balance = balance;

    }

    public BlePileInfoBean() {
        this(0.0F, 0.0F, 0.0F, (String) null, (String) null);
    }
}
