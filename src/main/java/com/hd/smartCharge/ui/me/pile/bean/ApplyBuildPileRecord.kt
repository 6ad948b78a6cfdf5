/*
 * Models a paged response whose items each describe one pile record, holding its contact,
 * location, station and status data. The companion object gives the numeric codes that an item's
 * status is compared against. It also has an array that groups the codes treated as a completed
 * step.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean
import com.hd.smartCharge.base.resp.BaseChargePageResponse

class ApplyBuildPileRecord : BaseChargePageResponse<ApplyBuildPileRecord.BuildPileRecordItem>() {
    /**
     * One record. Only status and the three trailing extension fields are var, so they can change
     * after construction, while every other field is fixed. Only amount and the extension fields
     * have defaults.
     */
    data class BuildPileRecordItem(
        val amount: Float? = null,
        val amountName: String,
        val brandName: String,
        val capacity: String,
        val cityId: Int,
        val cityName: String,
        val contactName: String,
        val contactPhone: String,
        val createTime: Long,
        val createUser: String,
        val dealUser: String,
        val deleteFlag: Int,
        val identityNumber: String,
        val number: Int,
        val pileAddress: String,
        val propertyContacts: String,
        val propertyName: String,
        val propertyPhone: String,
        val provinceId: Int,
        val provinceName: String,
        val psNatureType: Int,
        val psNumber: String,
        val psPostionType: Int,
        val regionId: Int,
        val rejectMark: String,
        val stationAddr: String,
        val stationName: String,
        var status: Int,
        val upateTime: Long,
        val uuid: String,
        val vehicleName: String,
        val vehicleUuid: String,
        val pileType: Int,
        val statusColor: Int,
        val statusDesc: String,
        val stationUuid: String,

        // 扩展属性
        var newLineLength: String? = "",
        var lineLength: String? = "", // 改造后,原先线路长度
        var changeLineType: Int? = null
    ) : IBaseBean


    /**
     * The public codes are for callers to compare against status. The private codes can be reached
     * only through the step-complete array at the end.
     */
    companion object {

        const val STATUS_MODIFY_EXTRA = 31

        const val STATUS_MODIFY_FORM = 30

        // 上传资料
        const val STATUS_UPLOAD_DATA = 20
        // 上传图片
        const val STATUS_UPLOAD_DATA_IMAGE = 21

        // 支付
        const val STATUS_PAY = 70

        private const val STATUS_SUCCESS = 110

        private const val STATUS_CLOSE = 120

        private const val STATUS_CLOSE_FOR_PAY = 121

        const val STATUS_MAKE_SURE_COMPLETE = 100

        private const val STATUS_REFUND_EXAMINE = 81

        private const val STATUS_REFUND_REVIEWED = 82

        private const val STATUS_REFUND_REFUSED = 83

        private const val STATUS_REFUND_COMPLETE = 84

        private const val STATUS_REFUND_ERROR = 85

        /**
         * Holds nine codes: 110, 120, 121, 100 and 81 through 85. A status of 84 is a member of
         * this array, while 20, 21, 30, 31 and 70 are not.
         */
        val STATUS_FOR_STEP_COMPLETE: Array<Int> =
            arrayOf(
                STATUS_SUCCESS,
                STATUS_CLOSE,
                STATUS_MAKE_SURE_COMPLETE,
                STATUS_REFUND_EXAMINE,
                STATUS_REFUND_REVIEWED,
                STATUS_REFUND_REFUSED,
                STATUS_REFUND_COMPLETE,
                STATUS_REFUND_ERROR,
                STATUS_CLOSE_FOR_PAY
            )
    }
}
