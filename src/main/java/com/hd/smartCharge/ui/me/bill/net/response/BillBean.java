/*
 * Model of one consumption bill with Gson field mapping: station, user, order, pile and plug
 * identifiers, charge status and finish details, money split into electricity, service and
 * discount parts, timing, car charge level, coupon and operator fields, and a list of
 * ConsumeDetail segments read from the consumeDetail key. Amounts are floats and times are longs.
 * No method computes or checks one value from another, so every total is exactly what was set.
 */
package com.hd.smartCharge.ui.me.bill.net.response;

import com.google.gson.annotations.SerializedName;
import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

/**
 * 消费账单数据model
 */
public class BillBean implements IBaseBean {
    /**
     * Bill-level id; each ConsumeDetail keeps its own separate id field.
     */
    private int id; //消费id
    /**
     * Raw int code with no named constants in this class, so callers compare plain values.
     */
    private int ownerType;
    private String stationUuid; //充电站uuid
    private String userUuid; //用户uuid
    private String orderNo; //订单编号
    private String chargeCode; //充电桩编号
    private String plugCode; //充电插头编号
    /**
     * Raw int code like ownerType, finishType and actFlag; no constants for its values are defined
     * here.
     */
    private int chargeStatus;
    /**
     * No method here derives it from electricityAmount, serviceAmount or deduction; it holds
     * whatever was set.
     */
    private float consumeAmount; //消费金额
    private float deduction;//优惠金额
    private int finishType;//结束类型
    private String finishReason;//结束原因
    private float electricityKwh; //电量（Kwh）
    private float electricityAmount; //电费
    private float serviceAmount; //服务费
    /**
     * Held as a long with no unit or zone conversion in this class; endTime is handled the same
     * way.
     */
    private long startTime; //充电开始时间
    private long endTime; //充电结束时间
    private float carElectricity; //车电量（%）
    /**
     * Gson fills this field from the JSON key consumeDetail rather than from the field name, so
     * renaming the field keeps the mapping while changing the annotation value breaks it.
     */
    @SerializedName("consumeDetail")
    private List<ConsumeDetail> consumeDetailList;//消费详情列表
    private String couponName;
    private int actFlag;
    /**
     * Read through isRed, following the boolean accessor style, not getRed.
     */
    private boolean red;
    private String operatorId;
    private String operatorName;
    private float consumeDeductibleAmount;//cc使用积分

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getActFlag() {
        return actFlag;
    }

    public void setActFlag(int actFlag) {
        this.actFlag = actFlag;
    }

    public boolean isRed() {
        return red;
    }

    public void setRed(boolean red) {
        this.red = red;
    }

    public float getDeduction() {
        return deduction;
    }

    public void setDeduction(float deduction) {
        this.deduction = deduction;
    }

    public void setFinishType(int finishType) {
        this.finishType = finishType;
    }

    public void setFinishReason(String finishReason) {
        this.finishReason = finishReason;
    }

    public int getFinishType() {
        return finishType;
    }

    public String getFinishReason() {
        return finishReason;
    }


    public String getPlugCode() {
        return plugCode;
    }

    public void setPlugCode(String plugCode) {
        this.plugCode = plugCode;
    }

    public int getChargeStatus() {
        return chargeStatus;
    }

    public void setChargeStatus(int chargeStatus) {
        this.chargeStatus = chargeStatus;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing BillBean instance; it
     * declares its own copies of electricityKwh, electricityAmount, serviceAmount, startTime and
     * endTime, plus unit prices that the outer bill does not have.
     */
    public class ConsumeDetail implements IBaseBean {
        private int id;
        private float eleUnitPrice; //电费单价
        private float consumeAmount; //消费金额

        public float getEleUnitPrice() {
            return eleUnitPrice;
        }

        public float getConsumeAmount() {
            return consumeAmount;
        }

        /**
         * Returns ConsumeDetail's own electricityKwh declared further down, which shadows the
         * BillBean field of the same name; the forward reference is legal because method bodies
         * may use fields declared anywhere in the class.
         */
        public float getElectricityKwh() {
            return electricityKwh;
        }

        public float getServiceUnitPrice() {
            return serviceUnitPrice;
        }

        public float getServiceAmount() {
            return serviceAmount;
        }

        /**
         * This is the segment's startTime, not the bill's overall startTime, because the inner
         * field shadows the outer one.
         */
        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        /**
         * These fields sit after the getters that read them; their position in the class has no
         * effect on behaviour.
         */
        private float electricityKwh; //电量（Kwh）
        private float electricityAmount; //电费
        private float serviceUnitPrice; //服务费单价
        private float serviceAmount; //服务费
        private long startTime; //充电开始时间
        private long endTime; //充电结束时间

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public float getElectricityAmount() {
            return electricityAmount;
        }

        public void setConsumeAmount(float consumeAmount) {
            this.consumeAmount = consumeAmount;
        }

        public void setEleUnitPrice(float eleUnitPrice) {
            this.eleUnitPrice = eleUnitPrice;
        }

        public void setElectricityAmount(float electricityAmount) {
            this.electricityAmount = electricityAmount;
        }

        public void setElectricityKwh(float electricityKwh) {
            this.electricityKwh = electricityKwh;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setServiceAmount(float serviceAmount) {
            this.serviceAmount = serviceAmount;
        }

        public void setServiceUnitPrice(float serviceUnitPrice) {
            this.serviceUnitPrice = serviceUnitPrice;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    public int getId() {
        return id;
    }

    public int getOwnerType() {
        return ownerType;
    }

    public String getStationUuid() {
        return stationUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }


    public String getOrderNo() {
        return orderNo;
    }


    public String getChargeCode() {
        return chargeCode;
    }

    public float getConsumeAmount() {
        return consumeAmount;
    }

    public float getElectricityKwh() {
        return electricityKwh;
    }

    public float getElectricityAmount() {
        return electricityAmount;
    }


    public float getServiceAmount() {
        return serviceAmount;
    }

    public float getCarElectricity() {
        return carElectricity;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setOwnerType(int ownerType) {
        this.ownerType = ownerType;
    }

    public void setStationUuid(String stationUuid) {
        this.stationUuid = stationUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setChargeCode(String chargeCode) {
        this.chargeCode = chargeCode;
    }

    public void setConsumeAmount(float consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public void setElectricityKwh(float electricityKwh) {
        this.electricityKwh = electricityKwh;
    }

    public void setElectricityAmount(float electricityAmount) {
        this.electricityAmount = electricityAmount;
    }

    public void setServiceAmount(float serviceAmount) {
        this.serviceAmount = serviceAmount;
    }


    public void setCarElectricity(float carElectricity) {
        this.carElectricity = carElectricity;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Builds a one-line debug text of the main fields by string concatenation; couponName,
     * deduction, operator, actFlag, red and the detail list values are not included. For id 7 and
     * stationUuid null it starts data{id=7, stationUuid=null, and a null String field prints as
     * null.
     */
    @Override
    public String toString() {
        return "data{" +
                "id=" + id + ", " +
                "stationUuid=" + stationUuid + ", " +
                "userUuid=" + userUuid + ", " +
                "orderNo=" + orderNo + ", " +
                "chargeCode='" + chargeCode + ", " +
                "plugCode='" + plugCode + ", " +
                "chargeStatus='" + chargeStatus + ", " +
                "finishType='" + finishType + ", " +
                "consumeAmount=" + consumeAmount + ", " +
                "electricityKwh=" + electricityKwh + ", " +
                "electricityAmount=" + electricityAmount + ", " +
                "serviceAmount=" + serviceAmount + ", " +
                "startTime=" + startTime + ", " +
                "endTime=" + endTime + ", " +
                "carElectricity='" + carElectricity + ", " +
                "consumeDetail='}";
    }

    /**
     * Returns the stored list reference itself, which is null when Gson found no consumeDetail
     * key.
     */
    public List<ConsumeDetail> getConsumeDetailList() {
        return consumeDetailList;
    }

    public void setConsumeDetailList(List<ConsumeDetail> consumeDetailList) {
        this.consumeDetailList = consumeDetailList;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public float getConsumeDeductibleAmount() {
        return consumeDeductibleAmount;
    }

    public void setConsumeDeductibleAmount(float consumeDeductibleAmount) {
        this.consumeDeductibleAmount = consumeDeductibleAmount;
    }
}
