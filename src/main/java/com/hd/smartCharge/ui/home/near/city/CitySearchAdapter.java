package com.hd.smartCharge.ui.home.near.city;

import android.content.Context;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.near.bean.CityListBean;

/**
 * 城市搜索结果：每行一个城市名
 */
public class CitySearchAdapter extends BaseRecyclerAdapter<CityListBean.CityBean> {

    public CitySearchAdapter(Context context) {
        super(context, R.layout.near_recycle_item_city_search);
    }

    @Override
    protected void convert(AdapterItem holder, CityListBean.CityBean city, int position) {
        holder.setText(R.id.tv_city_search_name, city.getName());
    }
}
