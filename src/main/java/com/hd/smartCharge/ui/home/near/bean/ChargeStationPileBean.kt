/*
 * Holds one page of pile rows with paging counters; every counter defaults to 0 and rows defaults
 * to null.
 */
package com.hd.smartCharge.ui.home.near.bean

import com.hd.smartCharge.base.bean.IBaseBean

/**
 * des:充电桩
 */
data class ChargeStationPileBean(
    var total: Int = 0,
    var pages: Int = 0,
    var pageSize: Int = 0,
    var currentPage: Int = 0,
    var rows: MutableList<RowsBean>? = null
) : IBaseBean {
    /**
     * One row; deviceMaxPowerV2 is a nullable Float defaulting to 0f, so, unlike deviceMaxPower,
     * readers must handle null.
     */
    data class RowsBean(
        var deviceNo: String? = null,
        var parkingSpaceNo: String? = null,
        var deviceMaxPower: Int = 0,
        var deviceMaxPowerV2: Float? = 0f,
        var isDirect: Int = 0,
        var status: Int = 0
    ) : IBaseBean
}
