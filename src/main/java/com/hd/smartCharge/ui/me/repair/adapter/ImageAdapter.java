/*
 * Binds a list of image URL strings to the image view in each row and loads them through
 * ImageLoader, with a default repair image as the placeholder. A null entry skips loading, so a
 * recycled row keeps whatever image it showed before.
 */
package com.hd.smartCharge.ui.me.repair.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.util.ImageLoader;

/**
 * 维修单图片列表的adapter
 */
public final class ImageAdapter extends BaseRecyclerAdapter<String> {

    @Override
    protected void convert(AdapterItem adapterItem, String str, int i) {
        if (str != null) {
            // A null AdapterItem passes a null ImageView on to the loader.
            ImageView imageView = adapterItem != null ? (ImageView) adapterItem.getView(R.id.iv_order_image) : null;
            ImageLoader.loadUrlImageSimple(this.context, imageView, str, R.drawable.icon_repair_default_image);
        }
    }

    public ImageAdapter(Context context) {
        super(context, R.layout.list_item_order_image);
    }

}
