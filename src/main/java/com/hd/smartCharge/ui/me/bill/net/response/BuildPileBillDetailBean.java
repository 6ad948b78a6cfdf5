/*
 * Flat record of one payment: audit fields (creating and updating user and time, a delete flag),
 * the order number and amount, pay time, trade and transaction numbers, pay type and status,
 * refund status, refund trade number and refund amount, plus application, user and phone fields.
 * Every field has a plain getter and setter. refundAmount alone has two setters, one taking float
 * and one taking int, both writing the same float field.
 */
package com.hd.smartCharge.ui.me.bill.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

public class BuildPileBillDetailBean implements IBaseBean {

    private int id;
    private String createUser;
    /**
     * Held as a long with no conversion here; updateTime and payTime work the same way.
     */
    private long createTime;
    private String updateUser;
    private long updateTime;
    /**
     * Raw int flag; no constants for its values are defined in this class.
     */
    private int deleteFlag;
    private String orderNo;
    private float amount;
    private long payTime;
    private String tradeNo;
    private String transactionId;
    private int payType;
    private int payStatus;
    private int refundStatus;
    private String refundTradeNo;
    private String applicationUuid;
    private String amountName;
    private String userUuid;//用户uuid
    private String userPhone;


    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundTradeNo() {
        return refundTradeNo;
    }

    public void setRefundTradeNo(String refundTradeNo) {
        this.refundTradeNo = refundTradeNo;
    }

    public String getApplicationUuid() {
        return applicationUuid;
    }

    public void setApplicationUuid(String applicationUuid) {
        this.applicationUuid = applicationUuid;
    }

    public String getAmountName() {
        return amountName;
    }

    public void setAmountName(String amountName) {
        this.amountName = amountName;
    }


    /**
     * Declared after most accessors but an ordinary instance field like the rest; its position
     * changes nothing.
     */
    private float refundAmount;

    public float getRefundAmount() {
        return refundAmount;
    }

    /**
     * Overload resolution decides which setter runs: setRefundAmount(3) picks the int version,
     * setRefundAmount(3.5f) picks this one, and a double such as 3.5 matches neither and needs a
     * cast to compile.
     */
    public void setRefundAmount(float refundAmount) {
        this.refundAmount = refundAmount;
    }

    /**
     * Widens the int to float on assignment; values up to 16,777,216 in magnitude convert exactly,
     * larger ones round to the nearest float, so 16,777,217 is stored as 16,777,216.
     */
    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }
}
