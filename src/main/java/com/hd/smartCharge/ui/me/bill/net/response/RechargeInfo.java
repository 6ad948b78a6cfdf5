/*
 * One recharge entry holding pay time, amount, an int recharge type, id and trade number, with
 * plain accessors and a debug toString.
 */
package com.hd.smartCharge.ui.me.bill.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

public class RechargeInfo implements IBaseBean {
    private long payTime;
    private float amount;
    private int rechargeType;
    private int id;
    private String tradeNo;

    public float getAmount() {
        return amount;
    }

    public int getId() {
        return id;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getRechargeType() {
        return rechargeType;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setRechargeType(int rechargeType) {
        this.rechargeType = rechargeType;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * Every value is wrapped in single quotes, numbers included; payTime 1000, amount 5.0f,
     * rechargeType 1, id 2 and tradeNo T9 give data{payTime='1000', amount='5.0',
     * rechargeType='1', id='2', tradeNo='T9'}, and a null tradeNo prints as 'null'.
     */
    @Override
    public String toString() {
        return "data{" +
                "payTime='" + payTime + "', " +
                "amount='" + amount + "', " +
                "rechargeType='" + rechargeType + "', " +
                "id='" + id + "', " +
                "tradeNo='" + tradeNo + "'}";
    }
}
