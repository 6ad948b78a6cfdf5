/*
 * Generic reply envelope holding a status code, a message, a message tag and a typed result.
 */
package com.hd.smartCharge.usercenter.net;

import com.hd.smartCharge.base.bean.IBaseBean;

public class UUCBaseResponse<T> implements IBaseBean {

    public int code;
    public String msg;
    public String msg_tag;

    public T result;
}
