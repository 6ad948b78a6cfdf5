/*
 * Holds a nullable Bluetooth token string as a bean implementing IBaseBean.
 */
package com.hd.smartCharge.ui.ble.bean

import com.hd.smartCharge.base.bean.IBaseBean

data class BleTokenBean(

    var bluetoothToken: String? = null
) : IBaseBean
