/*
 * Request body for deleting a car, adding a uuid and an isDefault value to whatever
 * ChargeRequestBody carries.
 */
package com.hd.smartCharge.ui.me.car.net;

import com.hd.smartCharge.base.net.ChargeRequestBody;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 删除车辆信息-请求参数实体类
 */
public final class DeleteCarInfoRequest extends ChargeRequestBody {
    @NotNull
    private String uuid = "";
    /**
     * Starts at 1, not zero, so a request built without calling setDefault sends 1.
     */
    private int isDefault = 1;

    @NotNull
    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(@NotNull String uuid) {
        Intrinsics.checkParameterIsNotNull(uuid, "<set-?>");
        this.uuid = uuid;
    }

    public final int isDefault() {
        return this.isDefault;
    }

    public final void setDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
