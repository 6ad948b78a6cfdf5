/*
 * Holds one vehicle brand from the brand query: a uuid, two name fields, a logo image reference, a
 * description and the index letter the brand is listed under. Every string field starts empty and
 * every setter rejects null through the Kotlin runtime check, so no getter ever returns null.
 */
package com.hd.smartCharge.ui.me.car.net;

import com.hd.smartCharge.base.bean.IBaseBean;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 车辆品牌信息-JavaBean类
 */
public final class CarBrandInfoBean implements IBaseBean {
    @NotNull
    private String uuid = "";
    @NotNull
    private String name = "";
    @NotNull
    private String nameEn = "";
    @NotNull
    private String logoImg = "";
    @NotNull
    private String desc = "";
    /**
     * This value does not come from the brand's own data in the shown code: CarManagePresenter's
     * brand callback copies the enclosing group's letter into it while flattening the grouped
     * list.
     */
    @NotNull
    private String firstLetterOfName = "";

    @NotNull
    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(@NotNull String uuid) {
        // Throws instead of storing null, which keeps the non-null promise of getUuid; each setter
        // below does the same.
        Intrinsics.checkParameterIsNotNull(uuid, "<set-?>");
        this.uuid = uuid;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final void setName(@NotNull String name) {
        Intrinsics.checkParameterIsNotNull(name, "<set-?>");
        this.name = name;
    }

    @NotNull
    public final String getNameEn() {
        return this.nameEn;
    }

    public final void setNameEn(@NotNull String nameEn) {
        Intrinsics.checkParameterIsNotNull(nameEn, "<set-?>");
        this.nameEn = nameEn;
    }

    @NotNull
    public final String getLogoImg() {
        return this.logoImg;
    }

    public final void setLogoImg(@NotNull String logoImg) {
        Intrinsics.checkParameterIsNotNull(logoImg, "<set-?>");
        this.logoImg = logoImg;
    }

    @NotNull
    public final String getDesc() {
        return this.desc;
    }

    public final void setDesc(@NotNull String desc) {
        Intrinsics.checkParameterIsNotNull(desc, "<set-?>");
        this.desc = desc;
    }

    @NotNull
    public final String getFirstLetterOfName() {
        return this.firstLetterOfName;
    }

    public final void setFirstLetterOfName(@NotNull String firstLetterOfName) {
        Intrinsics.checkParameterIsNotNull(firstLetterOfName, "<set-?>");
        this.firstLetterOfName = firstLetterOfName;
    }
}
