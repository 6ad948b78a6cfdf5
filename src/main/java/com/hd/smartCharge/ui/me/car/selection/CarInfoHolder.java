/*
 * Pairs one car record with an integer selection index.
 */
package com.hd.smartCharge.ui.me.car.selection;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.ui.me.car.net.CarInfoBean;

public final class CarInfoHolder {
    public static final Companion Companion = new Companion(null);
    /**
     * Public and unchecked: direct writes bypass setCarInfo's null check, and direct reads bypass
     * getCarInfo's.
     */
    public CarInfoBean carInfo;
    /**
     * Starts at 0 and accepts any int, with no range check.
     */
    private int selectedIndex;

    /**
     * Throws if no car has been set yet, rather than returning null.
     */
    public final CarInfoBean getCarInfo() {
        CarInfoBean carInfoBean = carInfo;
        if (carInfoBean == null) {
            Intrinsics.throwUninitializedPropertyAccessException("carInfoBean");
        }
        return carInfoBean;
    }

    public final void setCarInfo(CarInfoBean carInfoBean) {
        Intrinsics.checkParameterIsNotNull(carInfoBean, "<set-?>");
        carInfo = carInfoBean;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
