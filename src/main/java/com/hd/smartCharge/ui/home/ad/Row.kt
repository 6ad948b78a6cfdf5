/*
 * Describes one advertisement banner entry whose identity rests only on its uuid.
 */
package com.hd.smartCharge.ui.home.ad

import com.hd.smartCharge.base.bean.IBaseBean

data class Row(

    val adImgUrl: String?,

    val advertInfoType: Int?,

    val uuid: String?,

    val advertUrl: String?,

    val advertVisibleFlag: Int?
) : IBaseBean {
    /**
     * Rows are equal only when the other row's uuid is non-empty and matches, so a row without a
     * uuid is never equal to anything, itself included.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Row) {
            if (!other.uuid.isNullOrEmpty()
                && other.uuid == uuid
            ) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = adImgUrl.hashCode()
        result = 31 * result + advertInfoType.hashCode()
        result = 31 * result + uuid.hashCode()
        result = 31 * result + advertUrl.hashCode()
        result = 31 * result + advertVisibleFlag.hashCode()
        // Returns only the uuid hash, which keeps it consistent with equals comparing uuid alone.
        return uuid.hashCode()
    }
}
