/*
 * Page response of refund records, reusing BaseChargePageResponse with RefundRecordBean as its
 * item type. Each RefundRecordBean pairs a recharge (amount, trade and transaction numbers,
 * recharge way, creation time) with its refund total, refund count, apply code and id, refund
 * status and user fields, all through plain accessors.
 */
package com.hd.smartCharge.ui.me.bill.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;
import com.hd.smartCharge.base.resp.BaseChargePageResponse;

/**
 * The generic argument fixes the base class's item type to the nested bean, so code using this
 * class gets RefundRecordBean items without casts.
 */
public class RefundRecordInfo extends BaseChargePageResponse<RefundRecordInfo.RefundRecordBean> {

    /**
     * Static nested class, so instances need no enclosing RefundRecordInfo.
     */
    public static class RefundRecordBean implements IBaseBean {

        private int id;
        private String userUuid;
        private String userPhone;
        private float rechargeAmount;//充值金额
        /**
         * Set independently of refundCount and rechargeAmount; no method here relates them.
         */
        private float refundAmount;//退款总金额
        private String refundApplyCode;
        private String tradeNo;
        private String transactionId;
        private int rechargeWay;
        /**
         * A String rather than a long, so any parsing of the time happens outside this class.
         */
        private String createTime;
        private int refundCount;//退款总次数
        private int refundStatus;
        /**
         * Numeric id kept alongside the String refundApplyCode; the two have separate setters and
         * nothing here keeps them consistent.
         */
        private int refundApplyId;

        public String getCreateTime() {
            return createTime;
        }

        public int getId() {
            return id;
        }

        public float getRechargeAmount() {
            return rechargeAmount;
        }

        public int getRechargeWay() {
            return rechargeWay;
        }

        public float getRefundAmount() {
            return refundAmount;
        }

        public String getRefundApplyCode() {
            return refundApplyCode;
        }

        public int getRefundApplyId() {
            return refundApplyId;
        }

        public int getRefundCount() {
            return refundCount;
        }

        public int getRefundStatus() {
            return refundStatus;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserUuid() {
            return userUuid;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setRechargeAmount(float rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
        }

        public void setRechargeWay(int rechargeWay) {
            this.rechargeWay = rechargeWay;
        }

        public void setRefundAmount(float refundAmount) {
            this.refundAmount = refundAmount;
        }

        public void setRefundApplyCode(String refundApplyCode) {
            this.refundApplyCode = refundApplyCode;
        }

        public void setRefundApplyId(int refundApplyId) {
            this.refundApplyId = refundApplyId;
        }

        public void setRefundCount(int refundCount) {
            this.refundCount = refundCount;
        }

        public void setRefundStatus(int refundStatus) {
            this.refundStatus = refundStatus;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }
    }
}
