/*
 * Holds a refund candidate list for one user: paging counters, the total refundable amount and a
 * list of RechargeBean entries. Each RechargeBean carries a recharge's identifiers, amounts,
 * creation time, refund way and pay channel code, plus a mutable isChecked flag. A caller records
 * selection with toggleChecked or setChecked, and isRefundable derives its answer from the channel
 * code alone.
 */
package com.hd.smartCharge.ui.me.bill.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.util.List;

public class RefundFilterInfo implements IBaseBean {

    private String userId;
    private int currentPage;
    private int pageSize;
    private int count;
    private int pages;
    /**
     * Held as given; nothing here sums it from the items' allowRefundAmount values.
     */
    private float totalAmount;//总共可退金额
    /**
     * Null until set; setParam stores the caller's list reference directly.
     */
    private List<RechargeBean> param;

    public int getCount() {
        return count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPages() {
        return pages;
    }

    public List<RechargeBean> getParam() {
        return param;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public String getUserId() {
        return userId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setParam(List<RechargeBean> param) {
        this.param = param;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static class RechargeBean implements IBaseBean {

        private int rechargeId;
        private String tradeNo;
        private String transactionId;
        private float rechargeAmount;
        /**
         * Kept as a String, so any formatting or parsing of the time happens outside this class.
         */
        private String createTime;
        private int refundWay;
        private float allowRefundAmount;//可退金额
        /**
         * Reachable only through getOpType, setOpType and isRefundable, so renaming the field does
         * not rename those methods.
         */
        private int payChannelType;

        /**
         * Starts false for each new bean; it changes only through setChecked or toggleChecked.
         */
        private boolean isChecked;//是否选择

        public float getAllowRefundAmount() {
            return allowRefundAmount;
        }

        public String getCreateTime() {
            return createTime;
        }

        /**
         * Returns payChannelType despite the method name.
         */
        public int getOpType() {
            return payChannelType;
        }

        public float getRechargeAmount() {
            return rechargeAmount;
        }

        public int getRechargeId() {
            return rechargeId;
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

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * True only when payChannelType equals 0: a value of 0 gives true, while 1 or -1 gives
         * false.
         */
        public boolean isRefundable() {
            return payChannelType == 0;
        }

        public void setAllowRefundAmount(float allowRefundAmount) {
            this.allowRefundAmount = allowRefundAmount;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setOpType(int payChannelType) {
            this.payChannelType = payChannelType;
        }

        public void setRechargeAmount(float rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
        }

        public void setRechargeId(int rechargeId) {
            this.rechargeId = rechargeId;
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

        /**
         * Flips the flag and returns the new value: from false it becomes true and returns true,
         * and calling it twice restores the starting state.
         */
        public boolean toggleChecked() {
            isChecked = !isChecked;
            return isChecked;
        }
    }
}
