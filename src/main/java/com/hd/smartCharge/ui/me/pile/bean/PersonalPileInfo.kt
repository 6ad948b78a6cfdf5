/*
 * Carries one personal pile's device limits, identifiers and two charging-mode statuses, with
 * their configuration list.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean

/**
 * All nine properties are nullable vars with no defaults, so each must be passed explicitly and
 * may change later.
 */
data class PersonalPileInfo(
        var deviceCode: String?,//设备名称
        var deviceMaxCurrent: Int?,//最大电流
        var deviceMaxPower: Int?,//最大功率
        var deviceMaxPowerV2: Float?,//最大功率v2
        var deviceType: Int?,//设备类型
        var plugAndChargeDetail: MutableList<PersonalPileConfig>?,//私桩 即插即充   即扫即充的配置

        //插即充
        var plugAndChargeStatus: Int?,
        var deviceNo: String?,
        //扫码充
        var codescanAndChargeStatus: Int?,
) : IBaseBean
