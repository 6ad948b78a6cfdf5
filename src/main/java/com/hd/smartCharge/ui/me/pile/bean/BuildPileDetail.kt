/*
 * Immutable data class holding one pile build record's details, with nested image, progress and
 * vehicle data, and one derived check on payment status.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean

/**
 * images, progressList and vehicleInfo are nullable, so readers must handle their absence;
 * changeLineType, lineLength and newLineLength default to null and can be left out when
 * constructing an instance.
 */
data class BuildPileDetail(
    val amount: Float,
    val amountName: String,
    val capacity: String,
    val cityId: String,
    val cityName: String,
    val contactName: String,
    val contactPhone: String,
    val createTime: Long,
    val createUser: String,
    val dealUser: String,
    val deleteFlag: Int,
    val identityNumber: String,
    val images: List<Image>?,
    val number: Int,
    val payStatus: Int,
    val pileAddress: String,
    val progressList: List<Progress>?,
    val propertyContacts: String,
    val propertyName: String,
    val propertyPhone: String,
    val provinceId: String,
    val provinceName: String,
    val psNatureType: Int,
    val psNumber: String,
    val psPostionType: Int,
    val regionId: String,
    val rejectMark: String,
    val stationAddr: String,
    val stationName: String,
    val status: Int,
    val upateTime: Long,
    val uuid: String,
    val vehicleInfo: VehicleInfo?,
    val vehicleUuid: String,
    val pileType: Int,
    val statusDesc: String,
    val statusColor: Int,
    val payType: Int,
    val transactionId: String,  //交易订单号
    val refundTradeNo: String,  //退款单号
    val changeLineType: Int? = null,
    val lineLength: String? = null,
    val newLineLength: String? = null  //新增线路长度
) : IBaseBean {

    /**
     * Returns true only when payStatus is exactly 1; any other value, such as 0 or 2, gives false.
     */
    fun hasPayInfo(): Boolean = payStatus == 1

}
