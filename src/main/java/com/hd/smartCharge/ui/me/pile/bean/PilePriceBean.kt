/*
 * Price entry where type is the only required argument, and the other fields default to null.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean

data class PilePriceBean(val lineLength: String? = null, val price: String? = null,val type: Int,val uuid: String? = null):IBaseBean
