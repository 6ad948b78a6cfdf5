/*
 * Immutable record of one progress step for an application, holding its current status and
 * previous status.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean

/**
 * No field is nullable or has a default, so all twelve values must be supplied, and both times are
 * kept as Long.
 */
data class Progress(val applicationUuid: String,
                    val createTime: Long,
                    val createUser: String,
                    val deleteFlag: Int,
                    val id: Int,
                    val preStatus: Int,
                    val remarks: String,
                    val status: Int,
                    val updateTime: Long,
                    val updateUser: String,
                    val statusDesc: String,
                    val statusColor: Int): IBaseBean
