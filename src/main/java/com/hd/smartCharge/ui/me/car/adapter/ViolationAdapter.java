/*
 * Shows violation records from ViolationResponse, each row with time, address, content, fine and
 * score on a fixed background drawable; the constructor fixes the row layout.
 */
package com.hd.smartCharge.ui.me.car.adapter;

import android.content.Context;
import android.view.View;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.car.net.ViolationResponse;
import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

public final class ViolationAdapter extends BaseRecyclerAdapter<ViolationResponse> {
    @Override
    protected void convert(AdapterItem holder, ViolationResponse response, int position) {
        // A null response leaves the recycled row untouched, background included.
        if (response != null) {
            if (holder != null) {
                View itemView = holder.getConvertView();
                if (itemView != null) {
                    // The background is applied on each bind, not only when the view is created.
                    itemView.setBackgroundResource(R.drawable.bg_corner_ffffff_6dp);
                }
            }

            if (holder != null) {
                holder.setText(R.id.tv_violations_date, response.getTime());
            }

            if (holder != null) {
                holder.setText(R.id.tv_violations_address, response.getAddress());
            }

            if (holder != null) {
                holder.setText(R.id.tv_violations_content, response.getContent());
            }

            if (holder != null) {
                // Price and score are written through String.valueOf, so their numeric values
                // appear as they are, without a unit or formatting.
                holder.setText(R.id.tv_violations_money_value, String.valueOf(response.getPrice()));
            }

            if (holder != null) {
                holder.setText(R.id.tv_violations_score_value, String.valueOf(response.getScore()));
            }
        }

    }

    public ViolationAdapter(Context context) {
        super(context, R.layout.list_item_violations);
    }
}
