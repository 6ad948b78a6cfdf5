/*
 * Binds each selectable community row. The item view gets margins that depend on whether it is the
 * first or last row, and the name text shows the item's station name.
 */
package com.hd.smartCharge.ui.me.pile.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.adapter.BaseSelectableAdapter;
import com.hd.smartCharge.ui.me.pile.bean.CommunityBean;

public final class CommunityAdapter extends BaseSelectableAdapter<CommunityBean> {

    public CommunityAdapter(final Context context) {
        super(context, R.layout.recycle_item_select_community);
    }

    @Override protected void convert(final AdapterItem holder, final CommunityBean item, final int position) {
        if (holder != null) {
            final View itemView = holder.getConvertView();
            if (itemView != null) {
                // For a list of 5, position 0 is first and 4 is last; a single row is both.
                setItemMargins(itemView, position == 0, position == this.getItemCount() - 1);
            }

        }

        if (holder != null) {
            final TextView tvCommunityName = (TextView) holder.getView(R.id.tv_community_name);
            if (tvCommunityName != null) {
                String stationName;
                // A null item sets the name text to null rather than skipping the update, so a
                // recycled view does not keep an old name.
                if (item != null) {
                    stationName = item.getStationName();
                } else {
                    stationName = null;
                }

                tvCommunityName.setText(stationName);
            }
        }
    }
}
