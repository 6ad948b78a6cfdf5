/*
 * Shows invoice history rows: a status label coloured by state, the invoice number, and the
 * creation time formatted from milliseconds to date plus seconds. Each row also shows the customer
 * name and the total amount to two decimals inside a currency string.
 */
package com.hd.smartCharge.ui.me.invoice.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.adapter.BaseSelectableAdapter;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryItemBean;
import com.hd.smartCharge.util.StringFormatter;

public class InvoiceHistoryAdapter extends BaseSelectableAdapter<InvoiceHistoryItemBean> {

    public InvoiceHistoryAdapter(Context context) {
        super(context, R.layout.invoice_recycle_item_history);
    }

    /**
     * Maps the numeric status to a label and a colour. Statuses 1 to 4 each get their own string,
     * and any other value falls back to a generic label in the title colour. For example, status 2
     * shows the cancel string in the near-city tips colour, the same colour status 4 uses.
     */
    private void setStateText(final TextView tvState, int status){
        int stateResId, desColor;
        if (status == 1) {
            stateResId = R.string.invoice_state_dealing;
            desColor = R.color.color_FF9A00;
        } else if (status == 3) {
            stateResId = R.string.invoice_state_finish;
            desColor = R.color.colorPrimary;
        } else if (status == 2) {
            stateResId = R.string.invoice_state_cancel;
            desColor = R.color.color_near_city_tips;
        } else if (status == 4) {
            stateResId = R.string.invoice_red_dashed;
            desColor = R.color.color_near_city_tips;
        } else {
            stateResId = R.string.invoice_state_other;
            desColor = R.color.color_title_text;
        }
        tvState.setText(stateResId);
        tvState.setTextColor(context.getResources().getColor(desColor));
    }

    @Override
    protected void convert(AdapterItem item, InvoiceHistoryItemBean bean, int position) {
        if (item != null && bean != null) {
            // The first and last rows get their own margin flags; in a single-row list both flags
            // are true.
            setItemMargins(item.getConvertView(), position == 0, position == getItemCount() - 1);
            setStateText((TextView) item.getView(R.id.tv_invoice_state), bean.getStatus());
            item.setText(R.id.tv_invoice_code, bean.getInvoicesNo());
            item.setText(R.id.tv_invoice_date,
                    TimeUtils.formatMillis(bean.getCreateTime(), DateFormats.dateTimeSec));
            item.setText(R.id.tv_invoice_name, bean.getCustomerName());
            // The amount is formatted to two decimals before it fills the currency string
            // resource.
            item.setText(R.id.tv_invoice_money,
                    context.getString(R.string.charging_money_unit,
                            StringFormatter.formatTwoDecimals(bean.getTotalAmount())));
        }
    }
}
