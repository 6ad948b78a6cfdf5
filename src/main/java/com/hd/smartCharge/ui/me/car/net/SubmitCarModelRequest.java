/*
 * Request body for submitting a new car model, naming it by brand name and vehicle name as free
 * text rather than by uuid. Both start as empty strings and their setters throw on null, so an
 * unset field goes out empty, never null.
 */
package com.hd.smartCharge.ui.me.car.net;

import com.hd.smartCharge.base.net.ChargeRequestBody;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 提交新车型-请求参数实体类
 */
public final class SubmitCarModelRequest extends ChargeRequestBody {
    @NotNull
    private String brandName = "";
    @NotNull
    private String vehicleName = "";

    @NotNull
    public final String getBrandName() {
        return this.brandName;
    }

    public final void setBrandName(@NotNull String brandName) {
        Intrinsics.checkParameterIsNotNull(brandName, "<set-?>");
        this.brandName = brandName;
    }

    @NotNull
    public final String getVehicleName() {
        return this.vehicleName;
    }

    public final void setVehicleName(@NotNull String vehicleName) {
        Intrinsics.checkParameterIsNotNull(vehicleName, "<set-?>");
        this.vehicleName = vehicleName;
    }

    public SubmitCarModelRequest() {
        super();
    }
}
