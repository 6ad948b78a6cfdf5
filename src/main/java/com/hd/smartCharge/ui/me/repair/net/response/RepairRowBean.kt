/*
 * Holds one repair request record with its device, fault, status, images and appraisal fields, and
 * is Serializable so a whole row can go through Java serialization.
 */
package com.hd.smartCharge.ui.me.repair.net.response

import com.hd.smartCharge.base.bean.IBaseBean
import java.io.Serializable

data class RepairRowBean(
    var uuid: String,
    var deviceQrCode: String,
    var troubleType: String,
    var descContent: String,
    var userUuid: String,
    var userPhone: String,
    var stationName: String,
    var deleteFlag: Int,
    var createTime: Long,
    var status: Int,
    var statusDesc: String,
    var imgPaths: List<String>,
    var troubleTypeDesc: String,
    var appraiseFlag: Int, // 是否可以评价标志 0不可评价 1可评价
    var appraiseLevel: Int,// 评价等级
    var isAppraise: Int,// 是否评价过
    var appraiseContent: String,
) : IBaseBean, Serializable {
    /**
     * Values for appraiseFlag: 1 allows an appraisal and 0 forbids it, and any other number
     * matches neither constant.
     */
    companion object {
        //可评价
        const val CAN_APPRAISE: Int = 1

        //不可评价
        const val CANNOT_APPRAISE: Int = 0
    }

}
