/*
 * Request body for a refund application: a refund type, a total amount, a reason and a list of
 * per-recharge items held in the nested RefundApplyBean. There is no constructor taking values, so
 * callers fill every field through setters before the body is used.
 */
package com.hd.smartCharge.ui.me.bill.net.request;

import com.hd.smartCharge.base.bean.IBaseBean;
import com.hd.smartCharge.base.net.ChargeRequestBody;

import java.util.List;

public class RefundApplyRequest extends ChargeRequestBody {
    /**
     * Every new instance starts at 1, but setRefundType can still replace it.
     */
    private int refundType = 1;//固定为1
    private float refundAmount;//申请退款的总金额
    private String applyReason;
    /**
     * Stays null until setParam is called, and setParam stores the caller's list reference as
     * given.
     */
    private List<RefundApplyBean> param;

    public String getApplyReason() {
        return applyReason;
    }

    public List<RefundApplyBean> getParam() {
        return param;
    }

    public float getRefundAmount() {
        return refundAmount;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public void setParam(List<RefundApplyBean> param) {
        this.param = param;
    }

    /**
     * Stored as passed; nothing here derives it from the refundAmount values of the param items.
     */
    public void setRefundAmount(float refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    /**
     * One item of the application, naming a recharge by rechargeId, tradeNo and transactionId, the
     * amount to take back from it and an int refundWay code.
     */
    public static class RefundApplyBean implements IBaseBean {
        private int rechargeId;
        /**
         * Per-item amount, separate from the outer request's refundAmount total.
         */
        private float refundAmount;
        private int refundWay;
        private String tradeNo;
        private String transactionId;

        public int getRechargeId() {
            return rechargeId;
        }

        public float getRefundAmount() {
            return refundAmount;
        }

        public int getRefundWay() {
            return refundWay;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setRechargeId(int rechargeId) {
            this.rechargeId = rechargeId;
        }

        public void setRefundAmount(float refundAmount) {
            this.refundAmount = refundAmount;
        }

        public void setRefundWay(int refundWay) {
            this.refundWay = refundWay;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }
    }
}
