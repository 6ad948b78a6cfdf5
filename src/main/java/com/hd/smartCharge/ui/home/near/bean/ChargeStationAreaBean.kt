/*
 * Holds one charging-station area and makes it Parcelable so Android can pass it between
 * components. The secondary constructor and writeToParcel must handle the same five fields in the
 * same order, and stationLatLng is left out of the parcel.
 */
package com.hd.smartCharge.ui.home.near.bean

import android.os.Parcel
import android.os.Parcelable

import com.baidu.mapapi.model.LatLng
import com.hd.smartCharge.base.bean.IBaseBean

/**
 * 充电站区域
 */
data class ChargeStationAreaBean(
        var id: Long = 0,
        var name: String = "",
        var stationCount: Int = 0,
        var lat: Double = 0.0,
        var lng:Double=0.0,
        var stationLatLng: LatLng? = null//充电站的百度地图坐标
                                       ) :
        Parcelable, IBaseBean
{
    // Reads long, string, int, double, double to match writeToParcel's order; a null name becomes
    // an empty string.
    constructor (source: Parcel) : this (
            source.readLong (),
            source.readString () ?: "",
            source.readInt (),
            source.readDouble (),
            source.readDouble ()
                                        )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest?.writeLong (id)
        dest?.writeString (name)
        dest?.writeInt (stationCount)
        dest?.writeDouble (lat)
        dest?.writeDouble (lng)
    }

    fun getLatLng(): LatLng
    {
        // Falls back to a coordinate built from lat and lng, which is what any copy rebuilt from a
        // parcel gets.
        return stationLatLng ?: LatLng(lat, lng)
    }

    companion object
    {
        @JvmField
        val CREATOR: Parcelable.Creator<ChargeStationAreaBean> = object : Parcelable.Creator<ChargeStationAreaBean>
        {
            override fun createFromParcel(source: Parcel): ChargeStationAreaBean = ChargeStationAreaBean (source)
            override fun newArray(size: Int): Array<ChargeStationAreaBean?> = arrayOfNulls (size)
        }
    }
}
