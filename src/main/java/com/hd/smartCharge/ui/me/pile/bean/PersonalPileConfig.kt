/*
 * Holds a start time and an end time as nullable strings.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean

data class PersonalPileConfig(
        val endTime: String?,
        val startTime: String?
): IBaseBean
