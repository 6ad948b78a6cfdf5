/*
 * Binds each recharge record to a history row with its payment channel, pay time and credited
 * amount.
 */
package com.hd.smartCharge.ui.me.bill.adapter;

import android.content.Context;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.bill.net.response.RechargeInfo;
import com.hd.smartCharge.util.StringFormatter;
import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

public class RechargeHistoryAdapter extends BaseRecyclerAdapter<RechargeInfo> {

    public RechargeHistoryAdapter(Context context) {
        super(context, R.layout.item_view_recharge_history);
    }

    @Override
    protected void convert(AdapterItem holder, RechargeInfo item, int position) {
        if (holder == null || item == null) return;
        // Only type 1 is labelled as WeChat; every other value is labelled as Alipay.
        holder.setText(R.id.recharge_name, item.getRechargeType() == 1 ? "微信充值" : "支付宝充值");
        holder.setText(R.id.recharge_time, TimeUtils.formatMillis(item.getPayTime(), DateFormats.dateTimeMin));
        // An amount of 30 shows as +¥30.00.
        holder.setText(R.id.recharge_money, StringFormatter.formatWithPattern("+¥%.2f", item.getAmount()));
    }
}
