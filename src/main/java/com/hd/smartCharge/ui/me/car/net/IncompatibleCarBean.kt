package com.hd.smartCharge.ui.me.car.net

import com.hd.smartCharge.base.bean.IBaseBean

/**
 * 不兼容车型列表
 */

data class IncompatibleCarBean(
    var uuid: String,
    var vehicleName: String,
    var brandName: String,
    var createTime: Long
) : IBaseBean
