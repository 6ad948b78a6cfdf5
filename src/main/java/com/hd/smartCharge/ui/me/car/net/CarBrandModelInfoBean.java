/*
 * Holds one vehicle model of a brand, as delivered in the list that CarManagePresenter's model
 * callback passes to the view unchanged. It carries the model's uuid, name, image reference and
 * brand name alongside record bookkeeping: creation and update times, a delete flag and the
 * creating user. String fields default to empty and their setters throw on null; the numeric
 * fields default to zero and accept any value.
 */
package com.hd.smartCharge.ui.me.car.net;

import com.hd.smartCharge.base.bean.IBaseBean;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 车辆型号信息-JavaBean类
 */
public final class CarBrandModelInfoBean implements IBaseBean {
    private long createTime;
    /**
     * Held as a plain int with no range check; this class defines no meaning for its values.
     */
    private int deleteFlag;
    private long updateTime;
    @NotNull
    private String uuid = "";
    @NotNull
    private String vehicleName = "";
    @NotNull
    private String vehicleImage = "";
    @NotNull
    private String createUser = "";
    /**
     * The brand is held by name only; this bean has no brand uuid field.
     */
    @NotNull
    private String brandName = "";

    public final long getCreateTime() {
        return this.createTime;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final int getDeleteFlag() {
        return this.deleteFlag;
    }

    public final void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @NotNull
    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(@NotNull String uuid) {
        // Rejects null like every string setter here; the long and int setters need no such check.
        Intrinsics.checkParameterIsNotNull(uuid, "<set-?>");
        this.uuid = uuid;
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
    public final String getVehicleImage() {
        return this.vehicleImage;
    }

    public final void setVehicleImage(@NotNull String vehicleImage) {
        Intrinsics.checkParameterIsNotNull(vehicleImage, "<set-?>");
        this.vehicleImage = vehicleImage;
    }

    @NotNull
    public final String getCreateUser() {
        return this.createUser;
    }

    public final void setCreateUser(@NotNull String createUser) {
        Intrinsics.checkParameterIsNotNull(createUser, "<set-?>");
        this.createUser = createUser;
    }

    @NotNull
    public final String getBrandName() {
        return this.brandName;
    }

    public final void setBrandName(@NotNull String brandName) {
        Intrinsics.checkParameterIsNotNull(brandName, "<set-?>");
        this.brandName = brandName;
    }
}
