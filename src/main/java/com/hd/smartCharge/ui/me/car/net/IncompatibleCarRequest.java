/*
 * Request body with no fields of its own; all it carries comes from ChargeRequestBody.
 */
package com.hd.smartCharge.ui.me.car.net;

import com.hd.smartCharge.base.net.ChargeRequestBody;

/**
 * Description: 搜索不兼容车型-请求参数实体类
 */
public final class IncompatibleCarRequest extends ChargeRequestBody {
    public IncompatibleCarRequest() {
        super();
    }
}
