/*
 * Carries a brand name and a vehicle name as one immutable value.
 */
package com.hd.smartCharge.ui.me.pile.bean

import com.hd.smartCharge.base.bean.IBaseBean

data class VehicleInfo(val brandName: String, val vehicleName: String) : IBaseBean
