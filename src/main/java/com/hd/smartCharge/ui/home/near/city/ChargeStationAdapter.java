package com.hd.smartCharge.ui.home.near.city;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.util.StringFormatter;

/**
 * 充电站列表：附近列表、收藏列表和搜索结果用站点行（searchType 1），搜索联想用名称行（searchType 0，关键字高亮）
 */
public class ChargeStationAdapter extends BaseMultiTypeAdapter<ChargeStationBean> {

    public static final int TYPE_ASSOCIATION = 0;

    public static final int TYPE_RESULT = 1;

    private String keyword = "";

    public ChargeStationAdapter(Context context) {
        this(context, TYPE_RESULT);
    }

    public ChargeStationAdapter(Context context, int searchType) {
        super(context);
        if (searchType == TYPE_ASSOCIATION) {
            addItemViewDelegate(TYPE_ASSOCIATION, new AssociationDelegate());
        } else {
            addItemViewDelegate(TYPE_RESULT, new StationDelegate());
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword != null ? keyword : "";
    }

    public void clearData() {
        clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * A failed load keeps the rows already shown and redraws them.
     */
    public void onLoadError() {
        notifyDataSetChanged();
    }

    private final class AssociationDelegate implements ItemViewDelegate<ChargeStationBean> {

        @Override
        public int getLayoutId() {
            return R.layout.near_recycle_item_search_association;
        }

        @Override
        public boolean isForViewType(ChargeStationBean item, int position) {
            return true;
        }

        @Override
        public void convert(AdapterItem holder, ChargeStationBean bean, int position) {
            String name = bean.getStationName() != null ? bean.getStationName() : "";
            SpannableString text = new SpannableString(name);
            int start = TextUtils.isEmpty(keyword) ? -1 : name.indexOf(keyword);
            if (start >= 0) {
                text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_common_green)),
                        start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.setText(R.id.tv_association_name, text);
            holder.setText(R.id.tv_association_address, bean.getStationAddr());
        }
    }

    private final class StationDelegate implements ItemViewDelegate<ChargeStationBean> {

        @Override
        public int getLayoutId() {
            return R.layout.near_recycle_item_station;
        }

        @Override
        public boolean isForViewType(ChargeStationBean item, int position) {
            return true;
        }

        @Override
        public void convert(AdapterItem holder, ChargeStationBean bean, int position) {
            Float distance = bean.getDistance();
            holder.setText(R.id.tv_station_name, bean.getStationName());
            holder.setText(R.id.tv_station_address, bean.getStationAddr());
            holder.setText(R.id.tv_station_distance, context.getString(R.string.near_station_distance,
                    StringFormatter.formatOneDecimal(distance != null ? distance : 0f)));
            holder.setText(R.id.tv_station_fee, context.getString(R.string.near_station_fee,
                    StringFormatter.formatFourDecimals(bean.getDiscountFlag() == 1 ? bean.getDiscountFee() : bean.getFee())));
            holder.setVisible(R.id.tv_station_origin_fee, bean.getDiscountFlag() == 1);
            if (bean.getDiscountFlag() == 1) {
                holder.setText(R.id.tv_station_origin_fee, context.getString(R.string.near_original_price_unit,
                        StringFormatter.formatFourDecimals(bean.getFee())));
                android.widget.TextView origin = holder.getView(R.id.tv_station_origin_fee);
                origin.setPaintFlags(origin.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            holder.setText(R.id.tv_station_idle, context.getString(R.string.near_station_idle_count,
                    bean.getIdleAmountDc(), bean.getDeviceAmountDc(), bean.getIdleAmountAc(), bean.getDeviceAmountAc()));
            holder.setTextRes(R.id.tv_station_public, bean.isOpen() == 1 ? R.string.near_public_pile : R.string.near_private_pile);
        }
    }
}
