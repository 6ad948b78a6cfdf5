/*
 * Wraps the nullable list of advertisement banner rows as a bean.
 */
package com.hd.smartCharge.ui.home.ad

import com.hd.smartCharge.base.bean.IBaseBean

data class AdBannerBean(

    val rows: List<Row>?
) : IBaseBean
