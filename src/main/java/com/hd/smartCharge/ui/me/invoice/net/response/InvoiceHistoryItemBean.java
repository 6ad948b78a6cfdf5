/*
 * Describes one invoice record from the history list: customer and bank details, the fee
 * breakdown, invoice codes and link, several int type and status codes, and create and update
 * audit data. Every field has a plain getter and setter with no checks, conversion or derived
 * values, so what was set is exactly what is read. Unlike InvoiceHeadItemBean it implements only
 * IBaseBean, not Serializable.
 */
package com.hd.smartCharge.ui.me.invoice.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

public class InvoiceHistoryItemBean implements IBaseBean {

    /**
     * accountBank and depositBank are two separate strings; nothing in this class relates them or
     * fills one from the other.
     */
    private String accountBank;
    private String address;
    private String companyUuid;
    /**
     * Held as a plain long with no unit conversion here; updateTime is handled the same way, while
     * handleTime is not.
     */
    private long createTime;
    private String createUser;
    private String customerName;
    /**
     * Kept as a raw int; this class does not hide or filter a record based on it.
     */
    private int deleteFlag;
    private String depositBank;
    /**
     * electricFee, serviceFee and totalAmount are stored independently and totalAmount is never
     * computed here, so setting 10.0 and 2.0 as the two fees leaves totalAmount at whatever was
     * set, or 0.0 if nothing was.
     */
    private float electricFee;
    /**
     * Typed Object, unlike the String invoicesEmail, so a caller must check its runtime type
     * before treating it as text; it is null until set.
     */
    private Object email;
    /**
     * Also typed Object, whereas createTime and updateTime are long, so it needs a type check
     * before any use as a time.
     */
    private Object handleTime;
    /**
     * Numeric id kept beside string identifiers such as receiptUuid and companyUuid; the class
     * does not link them.
     */
    private int id;
    private String identityNo;
    private String invoiceCode;
    private String invoiceNum;
    /**
     * Kept as an unchecked string; no validation of its format happens in this class.
     */
    private String invoiceUrl;
    private String invoicesEmail;
    /**
     * invoicesMethod, invoicesTaxType, invoicesType, operateType and status are raw int codes with
     * no named constants or mapping in this class, and each is 0 until set.
     */
    private int invoicesMethod;
    private String invoicesNo;
    private int invoicesTaxType;
    private int invoicesType;
    private int operateType;
    private String phoneNo;
    /**
     * Same name and type as receiptUuid in InvoiceOrderInfoBean; nothing here ties the two beans
     * together.
     */
    private String receiptUuid;
    private float serviceFee;
    private int status;
    private float totalAmount;
    private long updateTime;
    private String updateUser;
    /**
     * userId and userUuid are separate strings; neither is derived from the other.
     */
    private String userId;
    private String userUuid;

    public String getAccountBank() {
        return accountBank;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyUuid() {
        return companyUuid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCreateUser() {
        return createUser;
    }

    public String getCustomerName() {
        return customerName;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public String getDepositBank() {
        return depositBank;
    }

    public float getElectricFee() {
        return electricFee;
    }

    public Object getEmail() {
        return email;
    }

    public Object getHandleTime() {
        return handleTime;
    }

    public int getId() {
        return id;
    }

    public String getIdentityNo() {
        return identityNo;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public String getInvoicesEmail() {
        return invoicesEmail;
    }

    public int getInvoicesMethod() {
        return invoicesMethod;
    }

    public String getInvoicesNo() {
        return invoicesNo;
    }

    public int getInvoicesTaxType() {
        return invoicesTaxType;
    }

    public int getInvoicesType() {
        return invoicesType;
    }

    public int getOperateType() {
        return operateType;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getReceiptUuid() {
        return receiptUuid;
    }

    public float getServiceFee() {
        return serviceFee;
    }

    public int getStatus() {
        return status;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setAccountBank(String accountBank) {
        this.accountBank = accountBank;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompanyUuid(String companyUuid) {
        this.companyUuid = companyUuid;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public void setDepositBank(String depositBank) {
        this.depositBank = depositBank;
    }

    public void setElectricFee(float electricFee) {
        this.electricFee = electricFee;
    }

    public void setEmail(Object email) {
        this.email = email;
    }

    public void setHandleTime(Object handleTime) {
        this.handleTime = handleTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentityNo(String identityNo) {
        this.identityNo = identityNo;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    public void setInvoiceUrl(String invoiceUrl) {
        this.invoiceUrl = invoiceUrl;
    }

    public void setInvoicesEmail(String invoicesEmail) {
        this.invoicesEmail = invoicesEmail;
    }

    public void setInvoicesMethod(int invoicesMethod) {
        this.invoicesMethod = invoicesMethod;
    }

    public void setInvoicesNo(String invoicesNo) {
        this.invoicesNo = invoicesNo;
    }

    public void setInvoicesTaxType(int invoicesTaxType) {
        this.invoicesTaxType = invoicesTaxType;
    }

    public void setInvoicesType(int invoicesType) {
        this.invoicesType = invoicesType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setReceiptUuid(String receiptUuid) {
        this.receiptUuid = receiptUuid;
    }

    public void setServiceFee(float serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
