package com.hd.smartCharge.ui.home.near.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The charging rules, one row per tariff stage: its time span, its price per kWh and how that
 * price splits into electricity and service.
 */
public class ChargingRuleAdapter extends RecyclerView.Adapter<ChargingRuleAdapter.RuleHolder> {

    private final Context context;
    private final List<ChargeRulesBean> rules = new ArrayList<>();

    public ChargingRuleAdapter(Context context) {
        this.context = context;
    }

    public void setRules(List<ChargeRulesBean> list) {
        rules.clear();
        if (list != null) {
            rules.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public RuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_charging_rule, parent, false);
        return new RuleHolder(view);
    }

    @Override
    public void onBindViewHolder(RuleHolder holder, int position) {
        ChargeRulesBean rule = rules.get(position);
        holder.time.setText(context.getString(R.string.charging_rule_time, rule.getStartTime(), rule.getEndTime()));
        String price = rule.getDiscountFlag() == 1 ? rule.getDiscountUnitPriceString() : rule.getUnitPriceString();
        holder.price.setText(context.getString(R.string.charging_price_unit, price));
        float service = rule.getDiscountFlag() == 1 ? rule.getDiscountServiceUnitPrice() : rule.getServiceUnitPrice();
        holder.detail.setText(context.getString(R.string.charging_rule_detail,
                String.valueOf(rule.getEleUnitPrice()), String.valueOf(service)));
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    static class RuleHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView price;
        final TextView detail;

        RuleHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_rule_time);
            price = itemView.findViewById(R.id.tv_rule_price);
            detail = itemView.findViewById(R.id.tv_rule_detail);
        }
    }
}
