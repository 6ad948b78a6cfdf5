/*
 * Wraps one page of repair rows together with its paging counts.
 */
package com.hd.smartCharge.ui.me.repair.net.response

import com.hd.smartCharge.base.bean.IBaseBean

/**
 * rows defaults to null when absent, so callers must null-check it.
 */
data class RepairRootBean(
    var total: Int,
    var pages: Int,
    var pageSize: Int,
    var currentPage: Int,
    var rows: List<RepairRowBean>? = null
) : IBaseBean
