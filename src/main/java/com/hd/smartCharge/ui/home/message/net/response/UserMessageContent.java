/*
 * Details of one charging payment: the order number, the amount spent, the charging duration, the
 * energy in kWh, the end time and the account balance left afterward. Each value has a plain
 * getter and setter.
 */
package com.hd.smartCharge.ui.home.message.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 钱包内容返回实体
 */
public class UserMessageContent implements IBaseBean {

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 本次消费金额
     */
    private float consumeAmount;

    /**
     * 充电时长
     */
    private long charingTime;

    /**
     * 总电量
     */
    private float electricityKwh;

    /**
     * 充电结束时间
     */
    private long endTime;

    /**
     * 账户余额
     */
    private float accountBalance;


    public float getAccountBalance() {
        return accountBalance;
    }

    public long getChargingTime() {
        return charingTime;
    }

    public float getConsumeAmount() {
        return consumeAmount;
    }

    public float getElectricityKwh() {
        return electricityKwh;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setAccountBalance(float accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setChargingTime(long chargingTime) {
        this.charingTime = chargingTime;
    }

    public void setConsumeAmount(float consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public void setElectricityKwh(float electricityKwh) {
        this.electricityKwh = electricityKwh;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

}
