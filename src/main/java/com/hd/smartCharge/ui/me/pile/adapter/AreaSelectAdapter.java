/*
 * Binds a list of AreaBean rows, each showing the area's name. The first and last rows are flagged
 * so the base class's setItemMargins can adjust their margins. The type given at construction is
 * fixed for the adapter's life and only decides whether the arrow shows.
 */
package com.hd.smartCharge.ui.me.pile.adapter;

import android.content.Context;

import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.adapter.BaseSelectableAdapter;
import com.hd.smartCharge.ui.me.pile.bean.AreaBean;

public class AreaSelectAdapter extends BaseSelectableAdapter<AreaBean> {

    private final int type;

    public AreaSelectAdapter(Context context, int type) {
        super(context, R.layout.item_area_select);

        this.type = type;
    }

    @Override
    protected void convert(AdapterItem viewHolder, AreaBean item, int position) {
        boolean isFirst = (position == 0);
        // In a one-item list, position 0 is both first and last, so both flags are true.
        boolean isLast = (position == getItemCount() - 1);

        setItemMargins(viewHolder.getConvertView(), isFirst, isLast);

        viewHolder.setText(R.id.tv_area_name, item.getName());
        // The arrow shows for every type except 3.
        viewHolder.setVisible(R.id.iv_arrow, !(type == 3));
    }
}
