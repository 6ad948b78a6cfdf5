/*
 * Carries a help-center group and its question items between Android components through a Parcel.
 * Each class writes its fields in declaration order in writeToParcel, and its Parcel constructor
 * reads them back in that same order, so the two sides must change together. The group packs its
 * item list as a typed list and rebuilds it through the item class's CREATOR.
 */
package com.hd.smartCharge.ui.me.bean

import android.os.Parcel
import android.os.Parcelable

import com.hd.smartCharge.base.bean.IBaseBean

data class HelpCenterGroupBean(
    var group_id: Int? = null,
    var group_title: String? = null,
    var group_desc: String? = null,
    var subItems: MutableList<HelpCenterSubBean>? = null
) : Parcelable, IBaseBean {
    /**
     * readValue is used for the id so that a null id survives the round trip; the as? Int cast
     * also yields null for any non-Int value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(HelpCenterSubBean)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(group_id)
        parcel.writeString(group_title)
        parcel.writeString(group_desc)
        // writeTypedList writes the list size first, or -1 for a null list, and then each item;
        // createTypedArrayList in the constructor reads it back and returns null for -1.
        parcel.writeTypedList(subItems)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HelpCenterGroupBean> {
        override fun createFromParcel(parcel: Parcel): HelpCenterGroupBean {
            return HelpCenterGroupBean(parcel)
        }

        override fun newArray(size: Int): Array<HelpCenterGroupBean?> {
            return arrayOfNulls(size)
        }
    }

    data class HelpCenterSubBean(
        var question_id: Int? = null,
        var question: String? = null,
        var answer: String? = null
    ) : Parcelable, IBaseBean {
        constructor(parcel: Parcel) : this(
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readString()
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeValue(question_id)
            parcel.writeString(question)
            parcel.writeString(answer)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * This companion is the creator the outer constructor passes to createTypedArrayList to
         * rebuild each question item.
         */
        companion object CREATOR : Parcelable.Creator<HelpCenterSubBean> {
            override fun createFromParcel(parcel: Parcel): HelpCenterSubBean {
                return HelpCenterSubBean(parcel)
            }

            override fun newArray(size: Int): Array<HelpCenterSubBean?> {
                return arrayOfNulls(size)
            }
        }

    }


}
