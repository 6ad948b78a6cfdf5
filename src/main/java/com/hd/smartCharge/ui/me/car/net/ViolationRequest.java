/*
 * Request body for a violation query made of four strings: lsprefix, lsnum, frameno and engineno.
 * Each starts empty and each setter throws on null, so none of them is ever null, though empty
 * values pass through unchecked.
 */
package com.hd.smartCharge.ui.me.car.net;

import com.hd.smartCharge.base.net.ChargeRequestBody;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 违章查询-请求参数实体类
 */
public final class ViolationRequest extends ChargeRequestBody {
    /**
     * No format or length rule is applied to any of the four fields.
     */
    @NotNull
    private String lsprefix = "";
    @NotNull
    private String lsnum = "";
    @NotNull
    private String frameno = "";
    @NotNull
    private String engineno = "";

    @NotNull
    public final String getLsprefix() {
        return this.lsprefix;
    }

    public final void setLsprefix(@NotNull String lsprefix) {
        // Same null check as every setter here; it runs before the assignment, so a failed call
        // leaves the old value in place.
        Intrinsics.checkParameterIsNotNull(lsprefix, "<set-?>");
        this.lsprefix = lsprefix;
    }

    @NotNull
    public final String getLsnum() {
        return this.lsnum;
    }

    public final void setLsnum(@NotNull String lsnum) {
        Intrinsics.checkParameterIsNotNull(lsnum, "<set-?>");
        this.lsnum = lsnum;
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
}
