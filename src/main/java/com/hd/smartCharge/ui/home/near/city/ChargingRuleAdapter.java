package com.hd.smartCharge.ui.home.near.city;

import android.content.Context;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.util.StringFormatter;

import java.util.List;

/**
 * 充电计费规则：每个时段一行，显示时段、电费、服务费和单价
 */
public class ChargingRuleAdapter extends BaseRecyclerAdapter<ChargeRulesBean> {

    public ChargingRuleAdapter(Context context) {
        super(context, R.layout.near_recycle_item_charging_rule);
    }

    public void setRules(List<ChargeRulesBean> rules) {
        setData(rules);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(AdapterItem holder, ChargeRulesBean rule, int position) {
        holder.setText(R.id.tv_rule_time, context.getString(R.string.near_rule_time, rule.getStartTime(), rule.getEndTime()));
        holder.setText(R.id.tv_rule_fee, context.getString(R.string.near_rule_fee,
                StringFormatter.formatFourDecimals(rule.getEleUnitPrice()),
                StringFormatter.formatFourDecimals(rule.getServiceUnitPrice())));
        holder.setText(R.id.tv_rule_price, context.getString(R.string.near_rule_price,
                StringFormatter.formatFourDecimals(rule.getUnitPrice())));
    }
}
