/*
 * Wraps the order id returned when a charge starts, in a mutable bean whose id stays null until it
 * is set.
 */
package com.hd.smartCharge.ui.charge.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 开始充电返回的订单信息
 */
public class StartChargeBean implements IBaseBean {

    /**
     * 充电订单ID
     */
    private String chargingOrderId;

    public String getChargingOrderId() {
        return chargingOrderId;
    }

    public void setChargingOrderId(String chargingOrderId) {
        this.chargingOrderId = chargingOrderId;
    }

    @Override
    public String toString() {
        // The id is printed in quotes, so an unset id shows as 'null'.
        return "StartChargeBean{" +
                "chargingOrderId='" + chargingOrderId + '\'' +
                '}';
    }
}
