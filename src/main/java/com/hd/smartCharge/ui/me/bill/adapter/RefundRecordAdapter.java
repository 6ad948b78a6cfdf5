/*
 * Binds each refund record to a row with a channel icon, refund number, creation time, transaction
 * number, amount and status text. Only convert holds logic, and the status text comes from
 * ResourceLoader rather than from a fixed mapping here.
 */
package com.hd.smartCharge.ui.me.bill.adapter;

import android.content.Context;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.bill.net.response.RefundRecordInfo;
import com.hd.smartCharge.ui.adapter.BaseSelectableAdapter;
import com.hd.smartCharge.util.ResourceLoader;
import com.hd.smartCharge.util.StringFormatter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

public class RefundRecordAdapter extends BaseSelectableAdapter<RefundRecordInfo.RefundRecordBean> {

    public RefundRecordAdapter(Context context) {
        super(context, R.layout.item_refund_record);
    }

    @Override
    protected void convert(AdapterItem holder, RefundRecordInfo.RefundRecordBean bean, int position) {

        // The first and last positions are flagged so their margins can differ from the middle
        // rows.
        setItemMargins(holder.getConvertView(), position == 0, position == getItemCount() - 1);

        final int resId;
        // Any way other than 1 or 4 falls back to the WeChat icon.
        switch (bean.getRechargeWay()) {
            case 1: // 支付宝
                resId = R.drawable.ic_alipay;
                break;

            case 4:
                resId = R.drawable.icon_service;
                break;

            default: // 微信
                resId = R.drawable.ic_wechat;
                break;
        }

        holder.setImageResource(R.id.iv_refund_type, resId);
        holder.setText(R.id.tv_refund_no, context.getString(R.string.charging_refund_no, bean.getRefundApplyCode()));
        holder.setText(R.id.tv_refund_time, context.getString(R.string.charging_refund_time, bean.getCreateTime()));

        // The transaction number is shown as received, with no label or formatting.
        holder.setText(R.id.tv_transaction_no, bean.getTransactionId());
        holder.setText(R.id.tv_refund_amount, context.getString(R.string.charging_money_unit, StringFormatter.formatTwoDecimals(bean.getRefundAmount())));
        // The status code and a resource name prefix are passed to ResourceLoader to get the
        // display text.
        holder.setText(R.id.tv_refund_status, ResourceLoader.INSTANCE.getStatusString(context, "charging_refund_status", bean.getRefundStatus()));
    }


}
