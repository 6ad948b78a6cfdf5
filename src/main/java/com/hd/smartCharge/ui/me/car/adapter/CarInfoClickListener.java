/*
 * Handles the buttons of a saved-car row. Each click wraps carInfo in a new CarInfoHolder, records
 * the chosen action as an index and posts the holder on the default EventBus. The violation button
 * also opens CarViolationsActivity with the plate, engine number and VIN from bean.
 */
package com.hd.smartCharge.ui.me.car.adapter;

import android.content.Context;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.car.activity.CarViolationsActivity;
import com.hd.smartCharge.ui.me.car.net.CarInfoBean;
import com.hd.smartCharge.ui.me.car.selection.CarInfoHolder;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

public final class CarInfoClickListener implements View.OnClickListener {
    final CarInfoBean bean;
    final CarInfoBean carInfo;
    final AdapterItem holder;

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        CarInfoHolder carInfoHolder = new CarInfoHolder();
        carInfoHolder.setCarInfo(this.carInfo);
        switch(v.getId()) {
            case R.id.car_info_check_default:
                // Checking the default box only ever sets the flag to 1 on the holder's car; an
                // already-default car is left as it is, and index 3 is sent in both cases.
                if (this.carInfo.isDefault() == 0) {
                    carInfoHolder.getCarInfo().setDefault(1);
                }

                carInfoHolder.setSelectedIndex(3);
                break;
            case R.id.car_info_delete:
                carInfoHolder.setSelectedIndex(2);
                break;
            case R.id.car_info_edit:
                carInfoHolder.setSelectedIndex(1);
                break;
            case R.id.car_info_violation:
                CarViolationsActivity.Companion launcher = CarViolationsActivity.Companion;
                Context context = this.holder.itemView.getContext();
                // No index is set here, yet the holder is still posted after the switch, as for
                // the other buttons.
                launcher.start(context, this.bean.getLicensePlate(), this.bean.getEsn(), this.bean.getVin());
        }

        EventBus.getDefault().post(carInfoHolder);
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    CarInfoClickListener(CarInfoBean bean, CarInfoBean carInfo, AdapterItem holder) {
        this.bean = bean;
        this.carInfo = carInfo;
        this.holder = holder;
    }
}
