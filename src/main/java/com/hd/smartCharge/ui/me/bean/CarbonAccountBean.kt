/*
 * Holds a carbon-saving figure: uninonid, saved CO2 amount and percentage, all nullable.
 */
package com.hd.smartCharge.ui.me.bean

import com.hd.smartCharge.base.bean.IBaseBean

data class CarbonAccountBean(
    var uninonid:String?=null,
    /**
     * 节省碳排放量
     */
    var saveCo2:Float?=null,
    /**
     * 节省百分比
     */
    var percent:Float?=null
):IBaseBean
