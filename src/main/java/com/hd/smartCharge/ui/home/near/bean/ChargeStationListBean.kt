package com.hd.smartCharge.ui.home.near.bean

import com.hd.smartCharge.base.bean.IBaseBean

/**
 * des:充电站列表
 */
data class ChargeStationListBean(
    var total: Int = 0,
    var pages: Int = 0,
    var pageSize: Int = 0,
    var currentPage: Int = 0,
    var rows: MutableList<ChargeStationBean>? = null
) : IBaseBean
