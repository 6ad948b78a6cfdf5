/*
 * Lists the vehicle models of a car brand, one name per row.
 */
package com.hd.smartCharge.ui.me.car.adapter;

import android.content.Context;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean;
import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

public final class CarModelAdapter extends BaseRecyclerAdapter<CarBrandModelInfoBean> {
    @Override
    protected void convert(AdapterItem holder, CarBrandModelInfoBean bean, int position) {
        String vehicleName = bean != null ? bean.getVehicleName() : null;
        // A null bean or null name writes an empty string, so a recycled row never shows a stale
        // model.
        holder.setText(R.id.car_model_name, vehicleName != null ? vehicleName : "");
    }

    public CarModelAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
    }
}
