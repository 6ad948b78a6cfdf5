/*
 * Wraps a single nullable image url as an immutable data-class value.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean

data class PileInfoImageBean(val url: String?) : IBaseBean
