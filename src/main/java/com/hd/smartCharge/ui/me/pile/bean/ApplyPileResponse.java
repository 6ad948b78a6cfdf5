package com.hd.smartCharge.ui.me.pile.bean;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * Answer to a submitted build-pile application: the uuid of the stored application.
 */
public class ApplyPileResponse implements IBaseBean {

    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
