/*
 * Builds the body of an invoice application from one invoice title, a company, a recipient email,
 * two fee amounts and the charge orders to invoice. Every value comes from the constructor, and
 * each also has a getter and setter, so a caller can adjust fields after building the request.
 */
package com.hd.smartCharge.ui.me.invoice.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

import java.util.List;

public class InvoiceApplyRequest extends ChargeRequestBody {
    // 发票抬头Uuid
    private String receiptTitleUuid;
    private String companyUuid;
    // 收票人邮箱
    private String invoicesEmail;
    // 电费金额
    private float electricFee;
    // 服务费金额
    private float serviceFee;
    // 充电订单号列表
    private List<String> consumeUuidList;


    /**
     * Stores each argument as given with no checks; consumeUuidList is kept by reference, so later
     * edits to the caller's list show up in this request.
     */
    public InvoiceApplyRequest(String receiptTitleUuid, String companyUuid, String invoicesEmail,
                               float electricFee, float serviceFee, List<String> consumeUuidList) {
        this.receiptTitleUuid = receiptTitleUuid;
        this.companyUuid = companyUuid;
        this.invoicesEmail = invoicesEmail;
        this.electricFee = electricFee;
        this.serviceFee = serviceFee;
        this.consumeUuidList = consumeUuidList;
    }

    public String getCompanyUuid() {
        return companyUuid;
    }

    public List<String> getConsumeUuidList() {
        return consumeUuidList;
    }

    public float getElectricFee() {
        return electricFee;
    }

    public String getInvoicesEmail() {
        return invoicesEmail;
    }

    public String getReceiptTitleUuid() {
        return receiptTitleUuid;
    }

    public float getServiceFee() {
        return serviceFee;
    }

    public void setCompanyUuid(String companyUuid) {
        this.companyUuid = companyUuid;
    }

    public void setConsumeUuidList(List<String> consumeUuidList) {
        this.consumeUuidList = consumeUuidList;
    }

    public void setElectricFee(float electricFee) {
        this.electricFee = electricFee;
    }

    public void setInvoicesEmail(String invoicesEmail) {
        this.invoicesEmail = invoicesEmail;
    }

    public void setReceiptTitleUuid(String receiptTitleUuid) {
        this.receiptTitleUuid = receiptTitleUuid;
    }

    public void setServiceFee(float serviceFee) {
        this.serviceFee = serviceFee;
    }
}
