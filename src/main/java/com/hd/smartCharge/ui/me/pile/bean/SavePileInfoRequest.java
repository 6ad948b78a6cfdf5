/*
 * Request body wrapping a list of image items; the list is created once and the getter returns it
 * live, so callers add items directly to it.
 */
package com.hd.smartCharge.ui.me.pile.bean;

import com.hd.smartCharge.base.net.ChargeRequestBody;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 保存上传桩信息请求参数
 */
public final class SavePileInfoRequest extends ChargeRequestBody {

    // 桩图片集合
    private final List<SavePileInfoItem> pileImageList = new ArrayList<>();

    public List<SavePileInfoItem> getPileImageList() {
        return pileImageList;
    }
}
