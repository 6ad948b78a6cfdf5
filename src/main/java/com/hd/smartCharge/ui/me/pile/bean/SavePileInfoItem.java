/*
 * Request payload for one image: its type, url, its own uuid and the uuid of the info record it
 * belongs to, each with a getter and setter. The string fields start empty rather than null, and
 * type starts at 0.
 */
package com.hd.smartCharge.ui.me.pile.bean;

import com.hd.smartCharge.base.net.ChargeRequestBody;

/**
 * Description: 桩信息上传对象
 */
public final class SavePileInfoItem extends ChargeRequestBody {

    /**
     * 桩图片类型
     */
    private int type;

    /**
     * 桩图片url
     */
    private String url = "";

    /**
     * 桩图片唯一id
     */
    private String uuid = "";

    /**
     * 信息uuid
     */
    private String infoUuid = "";

    public String getInfoUuid() {
        return infoUuid;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUuid() {
        return uuid;
    }

    public void setInfoUuid(String infoUuid) {
        this.infoUuid = infoUuid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
