package com.hd.smartCharge.nativepay;

/**
 * 创建支付对象的标记接口
 */
public interface ICreatePayObj {
}
