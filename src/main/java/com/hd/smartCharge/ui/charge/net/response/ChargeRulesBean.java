/*
 * Describes one pricing stage of a fee rule: its time window as text and as timestamps,
 * electricity and service unit prices, a combined unit price with its discounted forms, display
 * strings, sort order and a current-stage flag. The class also implements Serializable, so
 * instances can be written with Java serialization, and every instance field is a primitive or a
 * String. No method computes one price from another. Each value is stored exactly as set, and the
 * display strings are kept apart from the float prices they show.
 */
package com.hd.smartCharge.ui.charge.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.io.Serializable;

/**
 * 充电计费规则
 */
public class ChargeRulesBean implements IBaseBean, Serializable {

    /**
     * Fixed version id that Java serialization checks; changing it makes instances serialized
     * earlier fail to read back, with an InvalidClassException.
     */
    private static final long serialVersionUID = 1529889684804942355L;

    /**
     * 设备编码业务流水
     */
    private String equipBizSeq;

    /**
     * 阶段描述
     */
    private String stageDesc;

    /**
     * 阶段开始时间
     */
    private String startTime;

    /**
     * 阶段结束时间
     */
    private String endTime;

    /**
     * 阶段电费单价
     */
    private float eleUnitPrice;

    /**
     * 阶段服务费单价
     */
    private float serviceUnitPrice;

    /**
     * 单价
     */
    private float unitPrice;

    /**
     * 优惠后服务费单价
     */
    private float discountServiceUnitPrice;

    /**
     * 优惠后单价
     */
    private float discountUnitPrice;

    /**
     * 展示用单价
     */
    private String unitPriceString = "0.0000";

    /**
     * 展示用优惠后单价
     */
    private String discountUnitPriceString;

    /**
     * 排序
     */
    private int sortNum;

    /**
     * 当前阶段标志
     */
    private boolean curStage;

    /**
     * 费用规则Id
     */
    private int feeRuleId;

    /**
     * 阶段类型
     */
    private short stageType;

    /**
     * 阶段开始时间戳
     */
    private long startTimestamp;


    /**
     * 阶段结束时间戳
     */
    private long endTimestamp;

    /**
     * 定价类型
     */
    private int pricingType;

    /**
     * 优惠减免标志
     */
    private int discountFlag;

    /**
     * 优惠减免项id
     */
    private int coefficientItemId;

    /**
     * Static accessor for the constant above, so it can be called without an instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Returns "0.0000" until setUnitPriceString replaces it, whereas getDiscountUnitPriceString
     * returns null when it has not been set.
     */
    public String getUnitPriceString() {
        return unitPriceString;
    }

    public int getCoefficientItemId() {
        return coefficientItemId;
    }

    public int getDiscountFlag() {
        return discountFlag;
    }

    public float getDiscountServiceUnitPrice() {
        return discountServiceUnitPrice;
    }

    public float getDiscountUnitPrice() {
        return discountUnitPrice;
    }

    public String getDiscountUnitPriceString() {
        return discountUnitPriceString;
    }

    public float getEleUnitPrice() {
        return eleUnitPrice;
    }

    /**
     * startTime and endTime are text while startTimestamp and endTimestamp are longs; the bean
     * does not keep the two forms in step, so updating one pair leaves the other pair unchanged.
     */
    public String getEndTime() {
        return endTime;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public String getEquipBizSeq() {
        return equipBizSeq;
    }

    public int getFeeRuleId() {
        return feeRuleId;
    }

    public int getPricingType() {
        return pricingType;
    }

    public float getServiceUnitPrice() {
        return serviceUnitPrice;
    }

    public int getSortNum() {
        return sortNum;
    }

    public String getStageDesc() {
        return stageDesc;
    }

    /**
     * stageType is a short, so a caller passing an int must cast it, as in setStageType((short)
     * 2).
     */
    public short getStageType() {
        return stageType;
    }

    public String getStartTime() {
        return startTime;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    /**
     * unitPrice is stored on its own; nothing here adds eleUnitPrice and serviceUnitPrice to
     * produce it.
     */
    public float getUnitPrice() {
        return unitPrice;
    }

    /**
     * Defaults to false; the bean never compares the stage window with the current time.
     */
    public boolean isCurStage() {
        return curStage;
    }

    public void setCoefficientItemId(int coefficientItemId) {
        this.coefficientItemId = coefficientItemId;
    }

    public void setCurStage(boolean curStage) {
        this.curStage = curStage;
    }

    public void setDiscountFlag(int discountFlag) {
        this.discountFlag = discountFlag;
    }

    public void setDiscountServiceUnitPrice(float discountServiceUnitPrice) {
        this.discountServiceUnitPrice = discountServiceUnitPrice;
    }

    public void setDiscountUnitPrice(float discountUnitPrice) {
        this.discountUnitPrice = discountUnitPrice;
    }

    public void setDiscountUnitPriceString(String discountUnitPriceString) {
        this.discountUnitPriceString = discountUnitPriceString;
    }

    public void setEleUnitPrice(float eleUnitPrice) {
        this.eleUnitPrice = eleUnitPrice;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setEquipBizSeq(String equipBizSeq) {
        this.equipBizSeq = equipBizSeq;
    }

    public void setFeeRuleId(int feeRuleId) {
        this.feeRuleId = feeRuleId;
    }

    public void setPricingType(int pricingType) {
        this.pricingType = pricingType;
    }

    public void setServiceUnitPrice(float serviceUnitPrice) {
        this.serviceUnitPrice = serviceUnitPrice;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setStageDesc(String stageDesc) {
        this.stageDesc = stageDesc;
    }

    public void setStageType(short stageType) {
        this.stageType = stageType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * Accepts null, which replaces the "0.0000" default so that getUnitPriceString then returns
     * null.
     */
    public void setUnitPriceString(String unitPriceString) {
        this.unitPriceString = unitPriceString;
    }

    @Override
    public String toString() {
        // Prints 8 of the 20 instance fields, leaving out equipBizSeq, the ids, timestamps, flags,
        // pricing type, unitPrice, the discounted prices and both display strings.
        return "ChargeRulesBean{" +
                "stageDesc='" + stageDesc + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", eleUnitPrice=" + eleUnitPrice +
                ", serviceUnitPrice=" + serviceUnitPrice +
                ", sortNum=" + sortNum +
                ", curStage=" + curStage +
                ", stageType=" + stageType +
                '}';
    }
}
