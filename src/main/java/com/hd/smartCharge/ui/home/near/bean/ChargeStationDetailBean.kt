package com.hd.smartCharge.ui.home.near.bean

import com.hd.smartCharge.base.bean.IBaseBean
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean

/**
 * des:充电站详情
 */
data class ChargeStationDetailBean(
    var stationInfo: ChargeStationBean? = null,
    var deviceInfo: ChargeStationPileBean? = null,
    var feeRuleInfo: List<ChargeRulesBean>? = null
) : IBaseBean
