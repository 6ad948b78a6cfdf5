/*
 * Binds each BleDevice into a list row showing its cleaned name and a signal icon, and sets the
 * row background from its position in the list.
 */
package com.hd.smartCharge.ui.ble.adapter

import android.content.Context
import cn.zalralix.it.bluetooth.search.BleDevice
import cn.alrebex.it.common.ui.adapter.base.AdapterItem
import com.hd.smartCharge.R
import com.hd.smartCharge.ui.adapter.BaseSelectableAdapter

class BleDeviceAdapter(context: Context) : BaseSelectableAdapter<BleDevice>(context, R.layout.list_item_ble) {
    override fun convert(holder: AdapterItem?, item: BleDevice?, position: Int) {
        item?.apply {
            // Newlines are removed and the first two characters are skipped; a name shorter than
            // two characters would throw here.
            val name = this.name.replace("\n","")
            holder?.setText(R.id.tv_ble_name,name.substring(2))
            // The RSSI is bucketed into four icons with an upper-inclusive bound on each bucket:
            // for example, -85 falls in (-100, -80] and gets icon 2, while -60 gets icon 3.
            if(this.rssi<=-100){
                holder?.setImageResource(R.id.iv_ble_signal, R.drawable.icon_ble_signal_1)
            }else if(this.rssi>-100&&this.rssi<=-80){
                holder?.setImageResource(R.id.iv_ble_signal, R.drawable.icon_ble_signal_2)
            }else if(this.rssi>-80&&this.rssi<=-60){
                holder?.setImageResource(R.id.iv_ble_signal, R.drawable.icon_ble_signal_3)
            }else if(this.rssi>-60){
                holder?.setImageResource(R.id.iv_ble_signal, R.drawable.icon_ble_signal_4)
            }
            // The first and last flags let the base adapter style the edge rows differently from
            // the middle rows.
            setItemBackground(holder?.convertView, position == 0, position == itemCount - 1)
        }
    }
}
