/*
 * Builds the JSON body of a recharge request and is itself the OkHttp RequestBody that carries it.
 * The constructor takes the amount, pay way and activity id, and sets the terminal IP, subject and
 * trade type to constant strings. RechargeManager passes the object to ChargeRequest.body. When
 * OkHttp writes the body, writeTo serializes the object's fields with Gson and sends them as UTF-8
 * bytes.
 */
package com.hd.smartCharge.ui.me.pay.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.hd.smartCharge.base.bean.IBaseBean;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class PayOrderRequest extends RequestBody implements IBaseBean {
    //充值金额
    private float amount;
    //支付方式
    private String payWay;
    //终端IP (填写：192.168.0.0)
    private String terminalIp;
    //商品描述 (填写：充值)
    private String subject;
    //交易类型 (APP)
    private String tradeType;
    //活动id
    private String actId;

    public PayOrderRequest(float amount, String payWay,String actId) {
        this.amount = amount;
        this.payWay = payWay;
        this.terminalIp="192.168.0.0";
        this.subject="充值";
        this.tradeType="APP";
        this.actId=actId;
    }

    @Override
    public MediaType contentType() {
        // Declares application/json with no charset parameter, even though writeTo encodes as
        // UTF-8. contentLength is not overridden, so OkHttp's default of -1 (unknown length)
        // applies.
        return MediaType.parse("application/json");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new Gson is built on every write, and the content comes from this whole object.
        Gson gson=new Gson();
        // Gson uses the field names as JSON keys, so renaming a field such as payWay or actId
        // changes what the server receives.
        String content=gson.toJson(this,PayOrderRequest.class);
        // If serialization yields an empty string, nothing is written and the body is empty
        // instead of failing.
        if(!TextUtils.isEmpty(content)){
            sink.write(content.getBytes(Charset.forName("UTF-8")));
        }
    }

    public String getActId() {
        return actId;
    }

    /**
     * Widens the stored float to double, so an amount of 0.1f reads back as 0.10000000149011612.
     */
    public double getAmount() {
        return amount;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getSubject() {
        return subject;
    }

    public String getTerminalIp() {
        return terminalIp;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTerminalIp(String terminalIp) {
        this.terminalIp = terminalIp;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
