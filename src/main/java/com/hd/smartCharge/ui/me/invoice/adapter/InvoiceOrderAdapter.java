/*
 * Binds charging orders to a list for invoice application. Each row shows the station name, end
 * time, plug code, an energy and fee breakdown, and a checkbox that mirrors the order's selected
 * flag.
 */
package com.hd.smartCharge.ui.me.invoice.adapter;

import android.content.Context;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceOrderInfoBean;
import com.hd.smartCharge.util.StringFormatter;

public class InvoiceOrderAdapter  extends BaseRecyclerAdapter<InvoiceOrderInfoBean> {


    public InvoiceOrderAdapter(Context context) {
        super(context, R.layout.item_view_invoice_order_info);
    }

    @Override
    protected void convert(AdapterItem item, InvoiceOrderInfoBean info, int position) {
        item.setText(R.id.invoice_apply_info_community, info.getStationName());
        item.setText(R.id.invoice_apply_info_time, TimeUtils.formatMillis(info.getEndTime()));
        item.setText(R.id.invoice_apply_info_device_id,
                context.getString(R.string.device_id, info.getPlugCode()));

        // Energy uses three decimals, while the electricity and service fees use two. The three
        // values fill the invoice_order_amount format in that order.
        String amountText = context.getString(R.string.invoice_order_amount,
                StringFormatter.formatThreeDecimals(info.getElectricityKwh()),
                StringFormatter.formatTwoDecimals(info.getElectricityAmount()),
                StringFormatter.formatTwoDecimals(info.getServiceAmount()));
        item.setText(R.id.invoice_order_amount, amountText);

        // The checkbox only mirrors the bean's flag; this adapter sets no click handling to change
        // it.
        item.setChecked(R.id.invoice_apply_info_select_btn, info.isSelected());
    }
}
