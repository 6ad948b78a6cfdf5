/*
 * Binds each consumption record to a history row. The row shows a type label, an owner badge for
 * type 1 records, the update time and the amount as a charge. Only convert holds logic; the base
 * adapter supplies the row layout.
 */
package com.hd.smartCharge.ui.me.bill.adapter;

import android.content.Context;
import android.view.View;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.bill.net.response.ConsumeBillItemBean;
import com.hd.smartCharge.util.StringFormatter;
import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

public class ConsumeHistoryAdapter extends BaseRecyclerAdapter<ConsumeBillItemBean> {

    public ConsumeHistoryAdapter(Context context) {
        super(context, R.layout.item_view_consumption_history);
    }

    @Override
    protected void convert(AdapterItem holder, ConsumeBillItemBean item, int position) {
        // If the holder or the item is null, the row keeps whatever it showed before.
        if (holder == null || item == null) return;
        // Any type other than 1 or 2 clears the type label and hides the badge.
        if (item.getType() == 1) {
            holder.setText(R.id.tv_bill_type, context.getString(R.string.bill_type_1));
            // Owner types 1 and 2 each set the badge's text, background and text colour, so a
            // recycled badge keeps none of the other type's style.
            if (item.getOwnerType() == 1) {
                holder.getView(R.id.tv_bill_owner_type).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_bill_owner_type, context.getString(R.string.bill_owner_type_1));
                holder.setBackgroundRes(R.id.tv_bill_owner_type, R.drawable.shape_bill_owner_type_13e4e8);
                holder.setTextColor(R.id.tv_bill_owner_type, context.getResources().getColor(R.color.color_common_green));
            } else if (item.getOwnerType() == 2) {
                holder.getView(R.id.tv_bill_owner_type).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_bill_owner_type, context.getString(R.string.bill_owner_type_2));
                holder.setBackgroundRes(R.id.tv_bill_owner_type, R.drawable.shape_bill_owner_type_3ac71d);
                holder.setTextColor(R.id.tv_bill_owner_type, context.getResources().getColor(R.color.color_3AC71D));
            } else {
                // Any other owner type hides the badge, because a recycled row may still show it.
                holder.getView(R.id.tv_bill_owner_type).setVisibility(View.GONE);
            }
        } else if (item.getType() == 2) {
            holder.setText(R.id.tv_bill_type, context.getString(R.string.bill_type_2));
            holder.getView(R.id.tv_bill_owner_type).setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tv_bill_type, "");
            holder.getView(R.id.tv_bill_owner_type).setVisibility(View.GONE);
        }

        // The record's update time is shown, formatted to the minute.
        holder.setText(R.id.consumption_time, TimeUtils.formatMillis(item.getUpdateTime(), DateFormats.dateTimeMin));
        // A fixed minus sign and two decimals are applied, so an amount of 12.5 shows as -¥12.50.
        holder.setText(R.id.consumption_money, StringFormatter.formatWithPattern("-¥%.2f", item.getAmount()));

    }

}
