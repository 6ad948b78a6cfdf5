/*
 * Lists car brands with a sticky header for each first letter of the name. Rows show the name and
 * logo, plus a divider only when the next row shares the header letter. Header views are built
 * from a separate layout and bound with the same first letter that getHeaderText returns. Every
 * position must lie inside mData, since the header methods index it directly.
 */
package com.hd.smartCharge.ui.me.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.util.ImageLoader;
import com.hd.smartCharge.ui.me.car.net.CarBrandInfoBean;
import com.hd.smartCharge.ui.view.stickyheaderlist.StickyHeaderAdapter;
import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

public final class CarBrandAdapter extends BaseRecyclerAdapter<CarBrandInfoBean> implements StickyHeaderAdapter {
    public AdapterItem createHeaderViewHolder(ViewGroup parent) {
        return new AdapterItem(this.context, LayoutInflater.from(this.context).inflate(R.layout.item_view_header, parent, false));
    }

    @Override
    protected void convert(AdapterItem holder, CarBrandInfoBean bean, int position) {
        // A null bean leaves the row's views as they were last bound.
        if (bean != null) {
            holder.setText(R.id.car_brand_info_name, bean.getName());
            ImageLoader.loadUrlImageSimple(this.context, (ImageView) holder.getView(R.id.car_brand_info_icon), bean.getLogoImg(), R.drawable.default_img_car);
            // The divider only shows between brands of the same letter group.
            holder.setVisible(R.id.car_brand_info_line, position < this.getItemCount() - 1 && Intrinsics.areEqual(this.getHeaderText(position), this.getHeaderText(position + 1)));
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Delegates to createHeaderViewHolder so the header holder is an AdapterItem, which
        // onBindHeaderViewHolder casts back to.
        return this.createHeaderViewHolder(parent);
    }

    public void bindHeader(AdapterItem holder, int position) {
        holder.setText(R.id.tv_header, this.mData.get(position).getFirstLetterOfName());
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHeader((AdapterItem) holder, position);
    }

    @Override
    public String getHeaderText(int position) {
        return this.mData.get(position).getFirstLetterOfName();
    }

    @Override
    public int getHeaderId(int position) {
        // Every position reports header id 0; letter grouping in convert is decided by comparing
        // getHeaderText instead.
        return 0;
    }

    public CarBrandAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
    }
}
