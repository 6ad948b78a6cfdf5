/*
 * Describes one nearby charging station with its pile counts, fees, owner details and position.
 * Identity rests on stationUuid alone: equals and hashCode replace the data-class versions, so two
 * copies with different fees or idle counts still match in sets and maps.
 */
package com.hd.smartCharge.ui.home.near.bean

import com.baidu.mapapi.model.LatLng
import com.hd.smartCharge.base.bean.IBaseBean

/**
 * 附近充电站的数据信息
 */
data class ChargeStationBean(
        var stationUuid: String? = null,//充电站的id
        var stationName: String? = null,//充电站的名称
        var stationAddr: String? = null,//充电站的地址位置
        var isOpen: Int = 0,         //是否是营业
        var isFast: Int = 0,         //是否是快充
        var distance: Float? = null,         //距离
        var deviceAmount: Int = 0,     //总的装置桩数量
        var idleAmount: Int = 0,       //空闲桩的数量
        var stationLng: Double = 0.0,        //充电站标准Lng经度
        var stationLat: Double = 0.0,         //充电站标准lat纬度
        var fee: Float = 0f,       //充电站总的费用
        var eleFee: Float = 0f,    //充电站电费
        var serviceFee: Float = 0f,//充电站服务费
        var isCollect: Int = 0,    //是否收藏
        var stationImage: String? = null,//电站图片
        var directCount: Int = 0,//直流桩数量
        var unDirectCount: Int = 0,//交流桩数量
        var discountFlag: Int = 0,// 是否有电站优惠
        var discountFee: Float = 0f,   //电站优惠金额
        var latlng: LatLng? = null,//电站的百度地图坐标
        var ownerType : Int = 0 , //场地所属类型
        var operatorName : String? = null , //运营单位
        var serviceTel : String? = null , //服务电话
        var deviceAmountAc: Int = 0,     //总的交流装置桩数量
        var idleAmountAc: Int = 0,       //空闲交流桩的数量
        var deviceAmountDc: Int = 0,     //总的直流装置桩数量
        var idleAmountDc: Int = 0       //空闲直流桩的数量

                              ) : IBaseBean
{
    // Uses Kotlin's nullable equals, so two beans whose stationUuid is null count as equal, which
    // agrees with hashCode returning 0 for a null id.
    override fun equals(other: Any?): Boolean =
            other is ChargeStationBean && (this.stationUuid.equals (other.stationUuid))

    override fun hashCode(): Int
    {
        return stationUuid?.hashCode () ?: 0
    }

    fun getLatLng(): LatLng
    {
        // Prefers the stored Baidu map coordinate; otherwise builds one from stationLat and
        // stationLng.
        return latlng ?: LatLng(stationLat, stationLng)
    }
}
