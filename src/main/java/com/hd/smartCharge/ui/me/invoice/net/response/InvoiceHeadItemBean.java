/*
 * Describes one invoice title: account name and number, phone, address, email, bank details, the
 * owning user's uuid and its own uuid, plus isDefault and receiptType int codes. Every field is
 * read and written through plain getters and setters with no checks. It implements Serializable as
 * well as IBaseBean, so whole instances can pass through Java serialization.
 */
package com.hd.smartCharge.ui.me.invoice.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

import java.io.Serializable;

public class InvoiceHeadItemBean implements IBaseBean, Serializable {

    /**
     * Fixed stream version id; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 5933139573709610222L;
    private String accountAddress;
    /**
     * InvoiceHeadCreateRequest has no email field, so this value is never filled through that
     * request.
     */
    private String accountEmail;
    private String accountName;
    private String accountNo;
    private String accountPhone;
    private String bankAccount;
    private String bankName;
    /**
     * Raw int with the same name and type as the isDefault that InvoiceHeadCreateRequest sends; no
     * mapping of its values exists here, and it is 0 until set.
     */
    private int isDefault;
    private int receiptType;
    private String userUuid;
    private String uuid;

    public String getAccountAddress() {
        return accountAddress;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getAccountPhone() {
        return accountPhone;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getReceiptType() {
        return receiptType;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setAccountAddress(String accountAddress) {
        this.accountAddress = accountAddress;
    }

    public void setAccountEmail(String accountEmail) {
        this.accountEmail = accountEmail;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAccountPhone(String accountPhone) {
        this.accountPhone = accountPhone;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setReceiptType(int receiptType) {
        this.receiptType = receiptType;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
