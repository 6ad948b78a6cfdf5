/*
 * Response bean holding two strings, applyDesc and applyId, each with a plain getter and setter
 * and null until set.
 */
package com.hd.smartCharge.ui.me.bill.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

public class ApplyResponseBean implements IBaseBean {
    private String applyDesc;
    private String applyId;

    public String getApplyDesc() {
        return applyDesc;
    }

    public String getApplyId() {
        return applyId;
    }

    public void setApplyDesc(String applyDesc) {
        this.applyDesc = applyDesc;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }
}
