/*
 * Holds a list of cities grouped under one index letter, where each city carries an id, name,
 * pinyin, coordinates and a sort letter and can be passed through an Android Parcel. A city's
 * equality and hash rest only on its coordinates, so a group's equality also depends on them. The
 * explicit latlng is not parcelled, so a city read from a Parcel builds its position from lat and
 * lng.
 */
package com.hd.smartCharge.ui.home.near.bean

import android.os.Parcel
import android.os.Parcelable
import com.baidu.mapapi.model.LatLng
import com.hd.smartCharge.base.bean.IBaseBean

data class CityListBean(var letter: String? = null, var city: List<CityBean>? = null) : IBaseBean {

    override fun equals(other: Any?): Boolean {
        if (this===other) return true
        if (other is CityListBean){
            // List equality applies CityBean.equals element by element in order, so groups with
            // the same letter and same-coordinate cities compare equal even when names differ.
            return letter==other.letter && city==other.city
        }
        return false
    }

    override fun hashCode(): Int {
        // The hashCode call on a nullable receiver gives 0 for a null letter instead of throwing.
        var result = letter.hashCode()
        result = 31 * result + (city?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CityListBean(letter=$letter, city=$city)"
    }

    data class CityBean(var id: Long=0, var name: String = "", var pinyin: String = "", var lng: Double=0.0, var lat: Double=0.0, var sortLetters: String = "", var latlng: LatLng? = null) : Parcelable, IBaseBean {

        /**
         * Reads in exactly the order writeToParcel writes (long, string, string, double, double,
         * string); latlng stays null.
         */
        constructor(parcel: Parcel) : this() {
            id = parcel.readLong()
            name = parcel.readString() ?: ""
            pinyin = parcel.readString() ?: ""
            lng = parcel.readDouble()
            lat = parcel.readDouble()
            sortLetters = parcel.readString() ?: ""
        }

        override fun describeContents(): Int {
            return 0
        }

        // Cities are considered equal when their coordinates match
        override fun equals(other: Any?): Boolean {
            if (other is CityBean){
                // id, name, pinyin, sortLetters and latlng are ignored, so two named cities at one
                // point are equal.
                return other.lat==lat && other.lng==lng
            }
            return false
        }

        override fun hashCode(): Int {
            // Uses the same two fields as equals, so equal cities hash alike.
            var result = lng.hashCode()
            result = 31 * result + lat.hashCode()
            return result
        }

        override fun toString(): String {
            return "CityBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", pinyin='" + pinyin + '\'' +
                    ", lng=" + lng +
                    ", lat=" + lat +
                    ", sortLetters='" + sortLetters + '\'' +
                    '}'
        }

        // Falls back to a position built from lat/lng when none was set
        fun getLatLng(): LatLng {
            return latlng?:LatLng(lat,lng)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // This order must mirror the Parcel constructor, or every later field is misread.
            dest.writeLong(id)
            dest.writeString(name)
            dest.writeString(pinyin)
            dest.writeDouble(lng)
            dest.writeDouble(lat)
            dest.writeString(sortLetters)
        }

        companion object CREATOR : Parcelable.Creator<CityBean> {
            override fun createFromParcel(parcel: Parcel): CityBean {
                return CityBean(parcel)
            }

            override fun newArray(size: Int): Array<CityBean?> {
                return arrayOfNulls(size)
            }
        }

    }

}
