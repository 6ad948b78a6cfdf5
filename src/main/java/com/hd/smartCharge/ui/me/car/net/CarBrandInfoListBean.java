/*
 * Groups the brands that share one index letter, the shape in which the brand query returns
 * results before CarManagePresenter flattens them. Both fields start non-null: an empty letter and
 * an empty list.
 */
package com.hd.smartCharge.ui.me.car.net;

import com.hd.smartCharge.base.bean.IBaseBean;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Description: 车辆品牌信息-JavaBean类
 */
public final class CarBrandInfoListBean implements IBaseBean {
    @NotNull
    private String letter = "";
    @NotNull
    private List<CarBrandInfoBean> carBrandInfoList = new ArrayList<CarBrandInfoBean>();

    @NotNull
    public final String getLetter() {
        return this.letter;
    }

    public final void setLetter(@NotNull String letter) {
        Intrinsics.checkParameterIsNotNull(letter, "<set-?>");
        this.letter = letter;
    }

    @NotNull
    public final List<CarBrandInfoBean> getCarBrandInfoList() {
        // Returns the stored list itself, so a caller adding to it changes this bean.
        return this.carBrandInfoList;
    }

    public final void setCarBrandInfoList(@NotNull List<CarBrandInfoBean> carBrandInfoList) {
        Intrinsics.checkParameterIsNotNull(carBrandInfoList, "<set-?>");
        this.carBrandInfoList = carBrandInfoList;
    }
}
