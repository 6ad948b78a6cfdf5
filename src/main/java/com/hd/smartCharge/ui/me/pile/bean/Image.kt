/*
 * Holds one image record as a data class whose strings are non-null, typed as an IBaseBean.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean

data class Image(
        val createTime: Long,
        val createUser: String,
        val deleteFlag: Int,
        val formFlag: Int,
        val infoUuid: String,
        val type: Int,
        val updateTime: Long,
        val url: String,
        val uuid: String
): IBaseBean
