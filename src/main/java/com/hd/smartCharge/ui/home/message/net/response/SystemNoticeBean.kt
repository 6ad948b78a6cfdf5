/*
 * Holds one system notice as nullable text fields plus three Long times that default to zero,
 * typed as an IBaseBean.
 */
package com.hd.smartCharge.ui.home.message.net.response

import com.hd.smartCharge.base.bean.IBaseBean

data class SystemNoticeBean(
    var uuid: String? = null,

    var content: String? = null,

    var remark: String? = null,

    var startTime: Long = 0,

    var endTime: Long = 0,

    var createTime: Long = 0
) : IBaseBean
