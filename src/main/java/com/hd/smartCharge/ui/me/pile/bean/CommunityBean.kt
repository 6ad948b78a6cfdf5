/*
 * Holds one community record and makes it Parcelable, so it can be passed in an Intent or a
 * Bundle. writeToParcel writes all twelve fields in declaration order. The Parcel constructor,
 * which CREATOR calls, reads them back in that same order.
 */
package com.hd.smartCharge.ui.me.pile.bean

import android.os.Parcel
import android.os.Parcelable
import com.hd.smartCharge.base.bean.IBaseBean

data class CommunityBean(val address: String?,
                         val cityCode: String?,
                         val cityName: String?,
                         val contact: String?,
                         val createTime: Long,
                         val deleteFlag: Int,
                         val mobile: String?,
                         val propertyName: String?,
                         val provinceCode: String?,
                         val provinceName: String?,
                         val stationName: String?,
                         val uuid: String?) : Parcelable, IBaseBean {

    /**
     * Each read must match the write at the same position in both type and order; swapping any two
     * reads gives fields the wrong values or reads the wrong type.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(cityCode)
        parcel.writeString(cityName)
        parcel.writeString(contact)
        // createTime goes in as a long and deleteFlag as an int, matching readLong and readInt in
        // the constructor.
        parcel.writeLong(createTime)
        parcel.writeInt(deleteFlag)
        parcel.writeString(mobile)
        parcel.writeString(propertyName)
        parcel.writeString(provinceCode)
        parcel.writeString(provinceName)
        parcel.writeString(stationName)
        parcel.writeString(uuid)
    }

    /**
     * Returns 0 because the object writes no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this companion by the name CREATOR to rebuild instances; newArray returns an
     * array of the given size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<CommunityBean> {
        override fun createFromParcel(parcel: Parcel): CommunityBean {
            return CommunityBean(parcel)
        }

        override fun newArray(size: Int): Array<CommunityBean?> {
            return arrayOfNulls(size)
        }
    }
}
