/*
 * Binds invoice company entries to a selectable list, showing each company's name and marking the
 * row selected from the bean's flag.
 */
package com.hd.smartCharge.ui.me.invoice.adapter;

import android.content.Context;

import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.adapter.BaseSelectableAdapter;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceCompanyInfoBean;

public class InvoiceCompanyAdapter extends BaseSelectableAdapter<InvoiceCompanyInfoBean> {

    public InvoiceCompanyAdapter(Context context) {
        super(context, R.layout.item_view_invoice_company);
    }

    @Override
    protected void convert(AdapterItem item, InvoiceCompanyInfoBean data, int position) {
        item.itemView.setSelected(data.isSelected());
        // Passes false for the first-row flag and true only for the final row.
        setItemMargins(item.getConvertView(), false, position == getItemCount() - 1);
        item.setText(R.id.invoice_apply_tag, data.getCompanyName());
    }
}
