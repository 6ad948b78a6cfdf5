/*
 * Mutable holder for a single chosen car model; it is null until setModel is called, and any
 * value, null included, is accepted.
 */
package com.hd.smartCharge.ui.me.car.selection;


import com.hd.smartCharge.ui.me.car.net.CarBrandModelInfoBean;

public final class SelectedCarModel {
    private CarBrandModelInfoBean model;

    public final CarBrandModelInfoBean getModel() {
        return this.model;
    }

    public final void setModel(CarBrandModelInfoBean carBrandModelInfoBean) {
        this.model = carBrandModelInfoBean;
    }
}
