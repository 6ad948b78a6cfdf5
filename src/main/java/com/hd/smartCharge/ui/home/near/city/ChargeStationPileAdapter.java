package com.hd.smartCharge.ui.home.near.city;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationPileBean;

import java.util.List;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter with one station header above the pile rows. Adapter position 0 is the header and
 * position p shows mData[p - 1], so each list position is one more than its data index.
 */
@Metadata
public final class ChargeStationPileAdapter extends BaseMultiTypeAdapter<ChargeStationPileBean.RowsBean> {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private ChargeStationBean chargeStation;

    /**
     * Header row that shows free and total device counts taken from chargeStation rather than from
     * a list row.
     */
    @Metadata
    private final class HeaderDelegate implements ItemViewDelegate<ChargeStationPileBean.RowsBean> {
        @Override
        public int getLayoutId() {
            return R.layout.near_recycle_item_terminal_header;
        }

        @Override
        public void convert(AdapterItem adapterItem, ChargeStationPileBean.RowsBean rowsBean, int position) {
            // The station is read on every bind, and setChargeStation only stores it, so a new
            // station appears only after the header is bound again.
            ChargeStationBean station = ChargeStationPileAdapter.this.chargeStation;
            // With no station set, the header keeps whatever text its views already hold.
            if (station != null) {
                if (adapterItem != null) {
                    adapterItem.setText(R.id.tv_terminal_free_num, String.valueOf(station.getIdleAmount()));
                }
                if (adapterItem != null) {
                    adapterItem.setText(R.id.tv_terminal_total_num, ChargeStationPileAdapter.this.context.getString(R.string.near_detail_device_count, new Object[]{Integer.valueOf(station.getDeviceAmount())}));
                }
            }
        }

        @Override
        public boolean isForViewType(ChargeStationPileBean.RowsBean rowsBean, int position) {
            // Only position 0 is the header; this must agree with getItemViewType and with the
            // null row passed for position 0.
            return position == 0;
        }
    }

    @Metadata
    private final class ListItemDelegate implements ItemViewDelegate<ChargeStationPileBean.RowsBean> {
        @Override
        public int getLayoutId() {
            return R.layout.near_recycle_item_terminal_list;
        }

        @Override
        public void convert(AdapterItem adapterItem, ChargeStationPileBean.RowsBean rowsBean, int position) {
            if (rowsBean != null) {
                int status = rowsBean.getStatus();
                // Status 1 or 2 shows the free icon and 3 or 4 the busy icon; every other value,
                // including unknown ones, shows the pause icon.
                int statusIconRes = (status == 1 || status == 2) ? R.drawable.icon_terminal_free_status : (status == 3 || status == 4) ? R.drawable.icon_terminal_busy_status : R.drawable.icon_terminal_pause_status;
                if (adapterItem != null) {
                    adapterItem.setDrawableLeft(R.id.tv_near_detail_status, statusIconRes);
                }
                if (adapterItem != null) {
                    adapterItem.setText(R.id.tv_near_detail_pile_num, ChargeStationPileAdapter.this.context.getString(R.string.near_detail_pile_num, new Object[]{rowsBean.getDeviceNo()}));
                }
                if (adapterItem != null) {
                    adapterItem.setText(R.id.tv_near_detail_car_num, rowsBean.getParkingSpaceNo());
                }
                // The V2 power is used when present; otherwise the older power field is shown.
                String power = rowsBean.getDeviceMaxPowerV2() == null ? String.valueOf(rowsBean.getDeviceMaxPower()) : String.valueOf(rowsBean.getDeviceMaxPowerV2());
                if (adapterItem != null) {
                    adapterItem.setText(R.id.tv_near_detail_power, ChargeStationPileAdapter.this.context.getString(R.string.near_station_power, new Object[]{power}));
                }
                if (adapterItem != null) {
                    // isDirect is an int flag: exactly 1 means DC, and any other value is treated
                    // as AC.
                    adapterItem.setTextRes(R.id.tv_near_detail_type, rowsBean.isDirect() == 1 ? R.string.near_detail_dc : R.string.near_detail_ac);
                }
                // Background and bottom margin are set on both branches because row views are
                // reused, and a reused last-row style would otherwise stay on a middle row.
                View itemView = adapterItem != null ? adapterItem.getConvertView() : null;
                if (itemView != null) {
                    itemView.setBackgroundResource(isLastItem(position) ? R.drawable.bg_corner_white_1a63de19_6dp_bottom_selector : R.drawable.bg_white_1a63de19_selector);
                }
                if (rowsBean.isDirect() == 1) {
                    if (adapterItem != null) {
                        adapterItem.setText(R.id.tv_near_detail_charge_type, ChargeStationPileAdapter.this.context.getString(R.string.near_fast_charge));
                    }
                    if (adapterItem != null) {
                        Context context = ChargeStationPileAdapter.this.context;
                        Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
                        adapterItem.setTextColor(R.id.tv_near_detail_charge_type, context.getResources().getColor(R.color.color_FF7979));
                    }
                    if (adapterItem != null) {
                        adapterItem.setBackgroundRes(R.id.tv_near_detail_charge_type, R.drawable.shape_ff7979_no_corner);
                    }
                } else {
                    if (adapterItem != null) {
                        adapterItem.setText(R.id.tv_near_detail_charge_type, ChargeStationPileAdapter.this.context.getString(R.string.near_trickle_charge));
                    }
                    if (adapterItem != null) {
                        Context context = ChargeStationPileAdapter.this.context;
                        Intrinsics.checkExpressionValueIsNotNull(context, "mContext");
                        adapterItem.setTextColor(R.id.tv_near_detail_charge_type, context.getResources().getColor(R.color.color_common_green));
                    }
                    if (adapterItem != null) {
                        adapterItem.setBackgroundRes(R.id.tv_near_detail_charge_type, R.drawable.shape_near_list_pile_type_green_no_corner);
                    }
                }
                // Only the last row gets a 12dp bottom margin; every other row is set back to 0.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ((adapterItem == null || (itemView = adapterItem.getConvertView()) == null) ? null : itemView.getLayoutParams());
                if (layoutParams != null) {
                    layoutParams.setMargins(0, 0, 0, isLastItem(position) ? DisplayUtils.dpToPx(12.0f) : 0);
                }
                if (adapterItem != null && (itemView = adapterItem.getConvertView()) != null) {
                    itemView.setLayoutParams(layoutParams);
                }
            }
        }

        /**
         * The header shifts rows down by one, so the last row sits at position mData.size(). With
         * 3 rows the count is 4 and the last row is at position 3.
         */
        public final boolean isLastItem(int position) {
            return position == ChargeStationPileAdapter.this.mData.size();
        }

        @Override
        public boolean isForViewType(ChargeStationPileBean.RowsBean rowsBean, int position) {
            return position != 0;
        }
    }

    public final void setChargeStation(ChargeStationBean chargeStationBean) {
        this.chargeStation = chargeStationBean;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is a pile row, matching the keys registered in the
        // constructor.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        List<ChargeStationPileBean.RowsBean> list = this.mData;
        // A null list shows nothing, not even the header. An empty list shows the header alone
        // (count 1).
        return list == null ? 0 : list.size() + 1;
    }

    @Override
    public void onBindViewHolder(AdapterItem adapterItem, int position) {
        Intrinsics.checkParameterIsNotNull(adapterItem, "holder");
        // The header binds with a null row; other positions shift back by one to index mData.
        convert(adapterItem, position == 0 ? null : this.mData.get(position - 1), position);
    }

    @Metadata
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ChargeStationPileAdapter(Context context) {
        super(context);
        // The type keys 0 and 1 must match the values returned by getItemViewType.
        addItemViewDelegate(0, (ItemViewDelegate) new HeaderDelegate());
        addItemViewDelegate(1, (ItemViewDelegate) new ListItemDelegate());
    }
}
