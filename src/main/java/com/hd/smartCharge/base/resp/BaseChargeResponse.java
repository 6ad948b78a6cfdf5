package com.hd.smartCharge.base.resp;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * The charging platform's reply: code ("0" is success), message and the typed data.
 */
public class BaseChargeResponse<T> implements IBaseBean {

    private String code;

    private String message;

    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
