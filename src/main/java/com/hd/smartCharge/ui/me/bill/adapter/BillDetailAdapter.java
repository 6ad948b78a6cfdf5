/*
 * Shows the electricity and service charges of one bill as a list of time periods, then one
 * summary row with the fee totals. Two item delegates are registered: 2000 for detail rows and
 * 2001 for the summary. Both choose their rows by comparing the position with the data size, not
 * by looking at the item. The summary reads the fee fields that setFeeInfo stores on the adapter,
 * so those values must be set before the summary row is bound, or it shows the field defaults.
 */
package com.hd.smartCharge.ui.me.bill.adapter;

import android.content.Context;
import android.view.View;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.bill.net.response.BillBean;
import com.hd.smartCharge.util.StringFormatter;
import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate;
import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

import java.util.List;

/**
 *
 * 用电历史的Adapter
 *
 */

public class BillDetailAdapter extends BaseMultiTypeAdapter<BillBean.ConsumeDetail> {

    /**
     * The four fee fields and saleMode are written only by setFeeInfo and read only by the summary
     * row.
     */
    private float consumeFee; // 消耗电费
    private String saleDesc; // 折扣描述
    private float totalFee; // 总电费
    private float saleFee; // 已优惠电费

    /**
     * Any value other than 1 hides the total and discount rows of the summary, which leaves only
     * the consumed fee.
     */
    private int saleMode; // 折扣方式，1-显示折后价


    public BillDetailAdapter(Context context, List<BillBean.ConsumeDetail> data) {
        super(context, data);
        // These view-type numbers must match the ones that getItemViewType returns.
        addItemViewDelegate(2000, new DetailDelegate());
        addItemViewDelegate(2001, new FooterDelegate());
    }


    private int getBaseItemCount() {
        return super.getItemCount();
    }

    // 有数据时在末尾追加一个费用汇总项
    @Override
    public int getItemCount() {
        // Example: three details give four rows, with positions 0 to 2 as details and 3 as the
        // summary. An empty list gives zero rows, so the summary never appears without data.
        return getBaseItemCount() <= 0 ? 0 : getBaseItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // A position at or past the data size can only be the last index, which is the summary
        // row.
        return position >= getBaseItemCount() ? 2001 : 2000;
    }

    /**
     * Only stores the values and does not redraw the list, so the summary shows them the next time
     * it is bound.
     */
    public void setFeeInfo(float consumeFee, String saleDesc, float totalFee, float saleFee, int saleMode) {
        this.consumeFee = consumeFee;
        this.saleDesc = saleDesc;
        this.totalFee = totalFee;
        this.saleFee = saleFee;
        this.saleMode = saleMode;
    }


    @Override
    public void onBindViewHolder(AdapterItem holder, int position) {
        // The summary position equals the data size and has no element in the data list, so it is
        // bound with a null item instead of through the base binding.
        if (position >= getBaseItemCount()) {
            convert(holder, null, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    private class DetailDelegate implements ItemViewDelegate<BillBean.ConsumeDetail> {

        @Override
        public int getLayoutId() {
            return R.layout.bill_recycle_item_detail;
        }

        @Override
        public void convert(AdapterItem holder, BillBean.ConsumeDetail t, int position) {
            if (holder == null || t == null) return;

            // The start shows the date down to the minute, but the end shows only hour and minute,
            // so the date is not repeated in the span.
            String startTime = TimeUtils.formatMillis(t.getStartTime(), DateFormats.dateTimeMin);
            String endTime = TimeUtils.formatMillis(t.getEndTime(), DateFormats.hourMinute);
            String timeSpan = startTime + "-" + endTime;

            // Energy is shown with three decimals, unit prices with four and amounts with two,
            // here and in the lines below.
            holder.setText(R.id.tv_bill_detail_item_title, context.getResources().getString(R.string.bill_detail_item_title, timeSpan, StringFormatter.formatThreeDecimals(t.getElectricityKwh())));
            holder.setText(R.id.tv_bill_detail_item_ele_price, context.getResources().getString(R.string.bill_detail_price_value, StringFormatter.formatFourDecimals(t.getEleUnitPrice())));
            holder.setText(R.id.tv_bill_detail_item_ele_fee, context.getResources().getString(R.string.bill_detail_fee_value, StringFormatter.formatTwoDecimals(t.getElectricityAmount())));
            holder.setText(R.id.tv_bill_detail_item_server_price, context.getResources().getString(R.string.bill_detail_price_value, StringFormatter.formatFourDecimals(t.getServiceUnitPrice())));
            holder.setText(R.id.tv_bill_detail_item_server_fee, context.getResources().getString(R.string.bill_detail_fee_value, StringFormatter.formatTwoDecimals(t.getServiceAmount())));
        }

        @Override
        public boolean isForViewType(BillBean.ConsumeDetail item, int position) {
            return position < getBaseItemCount();
        }
    }

    private class FooterDelegate implements ItemViewDelegate<BillBean.ConsumeDetail> {

        @Override
        public int getLayoutId() {
            return R.layout.bill_recycle_item_detail_footer;
        }

        @Override
        public void convert(AdapterItem holder, BillBean.ConsumeDetail t, int position) {
            if (holder == null) return;

            //1-显示折后价
            if (saleMode == 1) {
                holder.getView(R.id.ll_bill_detail_item_total).setVisibility(View.VISIBLE);
                holder.getView(R.id.ll_bill_detail_item_sale).setVisibility(View.VISIBLE);

                holder.setText(R.id.tv_bill_detail_item_total_fee, context.getString(R.string.bill_detail_fee_value, StringFormatter.formatTwoDecimals(totalFee)));
                holder.setText(R.id.tv_bill_detail_item_sale_desc, saleDesc);
                holder.setText(R.id.tv_bill_detail_item_sale_fee, context.getString(R.string.bill_detail_sale_fee_value, StringFormatter.formatTwoDecimals(saleFee)));
            } else {
                // These rows must be hidden here because a recycled summary view may still show
                // them from an earlier bind with saleMode 1.
                holder.getView(R.id.ll_bill_detail_item_total).setVisibility(View.GONE);
                holder.getView(R.id.ll_bill_detail_item_sale).setVisibility(View.GONE);
            }
            // The consumed fee is shown in both modes.
            holder.setText(R.id.tv_bill_detail_item_consume_fee, context.getString(R.string.bill_detail_fee_value, StringFormatter.formatTwoDecimals(consumeFee)));

        }

        @Override
        public boolean isForViewType(BillBean.ConsumeDetail item, int position) {
            return position >= getBaseItemCount();
        }
    }

}
