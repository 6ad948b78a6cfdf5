package com.hd.smartCharge.ui.me.repair.net.response

import com.hd.smartCharge.base.bean.IBaseBean

/**
 * 评价返回参数
 */
data class RepairCommentBean(var uuid: String) : IBaseBean
