/*
 * Immutable member record for a private pile, with all five fields non-null and required.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean

data class PrivatePileMemberInfo(val avatarUrl: String, val nickName: String, val phone: String, val unionId: String, val manager: Int):
    IBaseBean
