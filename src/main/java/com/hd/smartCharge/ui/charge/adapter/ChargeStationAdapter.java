/*
 * Shows nearby charging stations as a list of cards through a single item delegate, registered for
 * view type 1 and matched by every item. Each bind gives the card a 12 dp bottom gap, loads the
 * station image with a default placeholder, and fills in distance, name, fee, address, AC and DC
 * counts, the public or private label, the original price and the operator name. Views that only
 * some stations show have their visibility set both ways on every bind.
 */
package com.hd.smartCharge.ui.charge.adapter;

import android.graphics.Paint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.util.ImageLoader;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.util.StringFormatter;

public final class ChargeStationAdapter extends BaseMultiTypeAdapter<ChargeStationBean> {
    private final class StationItemDelegate implements ItemViewDelegate<ChargeStationBean> {
        public StationItemDelegate() {
        }

        @Override
        public int getLayoutId() {
            return R.layout.near_recycle_item_list;
        }

        @Override
        public boolean isForViewType(ChargeStationBean chargeStationBean, int i) {
            // Always true, so every item, null or not, uses this delegate.
            return true;
        }

        @Override
        public void convert(AdapterItem holder, ChargeStationBean chargeStationBean, int i) {
            // A null bean leaves the item's views as they were.
            if (chargeStationBean != null) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the card spans the list width
                // and wraps its height.
                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(-1, -2);
                layoutParams.bottomMargin = itemSpacing;
                View convertView = holder.getConvertView();
                convertView.setLayoutParams(layoutParams);
                holder.getConvertView().setBackgroundResource(R.drawable.bg_corner_ffffff_6dp);
                Context context = ChargeStationAdapter.this.context;
                View thumbnail = holder.getView(R.id.ivThumbnail);
                ImageLoader.loadUrlImageSimple(context, (ImageView) thumbnail, chargeStationBean.getStationImage(), R.drawable.icon_near_list_default);
                Context context2 = ChargeStationAdapter.this.context;
                Object[] objArr = new Object[1];
                Float distance = chargeStationBean.getDistance();
                // A null distance is formatted as 0.
                objArr[0] = StringFormatter.formatOneDecimal(distance != null ? distance.floatValue() : 0.0f);
                holder.setText((int) R.id.tvDistance, context2.getString(R.string.near_station_distance,
                        objArr));
                holder.setText(R.id.tvStationName, chargeStationBean.getStationName());
                // When discountFlag is 1, the discounted fee is shown as the price and the full
                // fee moves to tvOriginFee; any other flag shows the full fee. Both use four
                // decimals.
                holder.setText((int) R.id.tvFee, StringFormatter
                        .formatFourDecimals(chargeStationBean.getDiscountFlag() == 1 ?
                                chargeStationBean.getDiscountFee() : chargeStationBean.getFee()));
                holder.setText((int) R.id.tvAddress, chargeStationBean.getStationAddr());
                // The AC and DC rows appear only when the station has at least one device of that
                // type; the idle and total counts are set regardless.
                holder.setVisible((int) R.id.llAreaAC, chargeStationBean.getDeviceAmountAc() > 0);
                holder.setText((int) R.id.tvIdleACCount, String.valueOf(chargeStationBean.getIdleAmountAc()));
                holder.setText((int) R.id.tvACTotalCount, context.getString(R.string.near_detail_device_count,
                        Integer.valueOf(chargeStationBean.getDeviceAmountAc())));
                holder.setVisible((int) R.id.llAreaDC, chargeStationBean.getDeviceAmountDc() > 0);
                holder.setText((int) R.id.tvIdleDCCount, String.valueOf(chargeStationBean.getIdleAmountDc()));
                holder.setText((int) R.id.tvDCTotalCount, context.getString(R.string.near_detail_device_count,
                        Integer.valueOf(chargeStationBean.getDeviceAmountDc())));
                // An isOpen value of 1 shows the public label; any other value shows the private
                // label.
                holder.setTextRes((int) R.id.tvPublicType, chargeStationBean.isOpen() == 1 ? R.string.near_public_pile :
                        R.string.near_private_pile);
                if (chargeStationBean.getDiscountFlag() == 1) {
                    TextView textView = (TextView) holder.getView(R.id.tvOriginFee);
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    TextView originFeeView = (TextView) holder.getView(R.id.tvOriginFee);
                    if (originFeeView != null) {
                        originFeeView.setText(context.getString(R.string.near_original_price_unit,
                                StringFormatter.formatFourDecimals(chargeStationBean.getFee())));
                    }
                    // strike through the original price
                    if (originFeeView != null) {
                        // OR keeps the existing paint flags; the other branch never clears this
                        // flag and hides the view instead.
                        originFeeView.setPaintFlags(originFeeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                } else {
                    TextView originFeeView = (TextView) holder.getView(R.id.tvOriginFee);
                    if (originFeeView != null) {
                        originFeeView.setVisibility(View.GONE);
                    }
                }
                // The operator name appears only for ownerType 2 and is hidden otherwise.
                if (chargeStationBean.getOwnerType() == 2) {
                    holder.setVisible((int) R.id.tvOperatorName, true);
                    holder.setText((int) R.id.tvOperatorName, chargeStationBean.getOperatorName());
                    return;
                }
                holder.setVisible((int) R.id.tvOperatorName, false);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();
    /**
     * 12 dp converted to pixels once per adapter and used as each card's bottom margin.
     */
    private final int itemSpacing = DisplayUtils.dpToPx(12.0f);

    public ChargeStationAdapter(Context context) {
        super(context);
        addItemViewDelegate(1, (ItemViewDelegate) new StationItemDelegate());
    }
}
