/*
 * Pairs an int bind value with personal pile info that may be null.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean

data class PersonalPileDetail(
        val bind: Int,
        val privatePile: PersonalPileInfo?
): IBaseBean
