/*
 * Request body for changing a user's saved car. It holds the same uuid and vehicleUuid pair as
 * CarInfoBean, the display fields, the default marker, and frameno and engineno;
 * CarManagePresenter.updateCar passes the same set of values to CarInfoApi. Every string starts
 * empty and every string setter throws on null.
 */
package com.hd.smartCharge.ui.me.car.net;

import com.hd.smartCharge.base.net.ChargeRequestBody;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 修改车辆详细信息-请求参数实体类
 */
public final class UpdateCarInfoRequest extends ChargeRequestBody {
    /**
     * Kept separate from uuid; both identifiers travel in the same body.
     */
    @NotNull
    private String vehicleUuid = "";
    @NotNull
    private String vehicleName = "";
    @NotNull
    private String brandName = "";
    @NotNull
    private String licensePlate = "";
    /**
     * Defaults to 0, while DeleteCarInfoRequest's isDefault starts at 1, so an update built
     * without setDefault sends 0.
     */
    private int isDefault;
    @NotNull
    private String uuid = "";
    @NotNull
    private String image = "";
    /**
     * frameno and engineno also appear under the same names in ViolationRequest; here they are
     * plain strings with no format check.
     */
    @NotNull
    private String frameno = "";
    @NotNull
    private String engineno = "";

    @NotNull
    public final String getVehicleUuid() {
        return this.vehicleUuid;
    }

    public final void setVehicleUuid(@NotNull String vehicleUuid) {
        Intrinsics.checkParameterIsNotNull(vehicleUuid, "<set-?>");
        this.vehicleUuid = vehicleUuid;
    }

    @NotNull
    public final String getVehicleName() {
        return this.vehicleName;
    }

    public final void setVehicleName(@NotNull String vehicleName) {
        Intrinsics.checkParameterIsNotNull(vehicleName, "<set-?>");
        this.vehicleName = vehicleName;
    }

    @NotNull
    public final String getBrandName() {
        return this.brandName;
    }

    public final void setBrandName(@NotNull String brandName) {
        Intrinsics.checkParameterIsNotNull(brandName, "<set-?>");
        this.brandName = brandName;
    }

    @NotNull
    public final String getLicensePlate() {
        return this.licensePlate;
    }

    public final void setLicensePlate(@NotNull String licensePlate) {
        Intrinsics.checkParameterIsNotNull(licensePlate, "<set-?>");
        this.licensePlate = licensePlate;
    }

    /**
     * Returns the raw int despite the boolean-style name.
     */
    public final int isDefault() {
        return this.isDefault;
    }

    public final void setDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    @NotNull
    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(@NotNull String uuid) {
        // Throws on null, so clearing the id means passing an empty string.
        Intrinsics.checkParameterIsNotNull(uuid, "<set-?>");
        this.uuid = uuid;
    }

    @NotNull
    public final String getImage() {
        return this.image;
    }

    public final void setImage(@NotNull String image) {
        Intrinsics.checkParameterIsNotNull(image, "<set-?>");
        this.image = image;
    }

    @NotNull
    public final String getFrameno() {
        return this.frameno;
    }

    public final void setFrameno(@NotNull String frameno) {
        Intrinsics.checkParameterIsNotNull(frameno, "<set-?>");
        this.frameno = frameno;
    }

    @NotNull
    public final String getEngineno() {
        return this.engineno;
    }

    public final void setEngineno(@NotNull String engineno) {
        Intrinsics.checkParameterIsNotNull(engineno, "<set-?>");
        this.engineno = engineno;
    }

    /**
     * Leaves every field at its default; callers fill the body through the setters.
     */
    public UpdateCarInfoRequest() {
        super();
    }
}
