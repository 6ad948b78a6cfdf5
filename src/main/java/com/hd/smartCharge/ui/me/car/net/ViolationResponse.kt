/*
 * Holds one violation record read-only; price and score are integers, time is text.
 */
package com.hd.smartCharge.ui.me.car.net

import com.hd.smartCharge.base.bean.IBaseBean

data class ViolationResponse(
    val address: String,
    val content: String,
    val id: Int,
    val price: Int,
    val score: Int,
    val time: String
) : IBaseBean
