/*
 * Holds a payment-order result as plain string properties, with a getter and a setter for each.
 * RechargeManager gets it as the data of a BaseChargeResponse and passes it, possibly null, to a
 * ResponseCallback. RechargeCallback and PayOrderCallback then pass it to their view's
 * showPayOrder. The class has no logic of its own: each property is stored and returned exactly as
 * given, so nothing here checks the codes or the signature.
 */
package com.hd.smartCharge.ui.me.pay.net;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * No field has an initializer, so every getter returns null until its setter runs or the object is
 * filled from a response. Code that reads values such as returnCode or resultCode must allow for
 * null.
 */
public class PayOrderBean implements IBaseBean {
    private String appid;

    private String businessId;

    private String deviceInfo;

    /**
     * errCode and errCodeDes arrive inside a successful payload and are separate from the failure
     * path. When the request itself fails, RechargeManager instead gives the callback an int code
     * turned into a string, such as 500 becoming "500".
     */
    private String errCode;

    private String errCodeDes;

    private String mwebUrl;

    private String noncestr;

    private String orderStr;

    private String packageValue;

    private String partnerid;

    private String platform;

    private String prepayid;

    private String resultCode;

    private String returnCode;

    private String returnMsg;

    private String sign;

    private String sourceSysId;

    private String targetSysId;

    private String timestamp;

    private String tradeType;

    /**
     * Getters return the stored reference unchanged. An empty string and null stay distinct, since
     * nothing here normalizes either.
     */
    public String getAppid() {
        return appid;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrCodeDes() {
        return errCodeDes;
    }

    public String getMwebUrl() {
        return mwebUrl;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getOrderStr() {
        return orderStr;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public String getSign() {
        return sign;
    }

    public String getSourceSysId() {
        return sourceSysId;
    }

    public String getTargetSysId() {
        return targetSysId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTradeType() {
        return tradeType;
    }

    /**
     * Setters accept any value, including null or empty, with no validation or trimming.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrCodeDes(String errCodeDes) {
        this.errCodeDes = errCodeDes;
    }

    public void setMwebUrl(String mwebUrl) {
        this.mwebUrl = mwebUrl;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setOrderStr(String orderStr) {
        this.orderStr = orderStr;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSourceSysId(String sourceSysId) {
        this.sourceSysId = sourceSysId;
    }

    public void setTargetSysId(String targetSysId) {
        this.targetSysId = targetSysId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
