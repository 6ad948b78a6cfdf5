/*
 * Mutable request body for a repair comment. It carries the order's uuid, an appraisal level and
 * the appraisal text, on top of whatever ChargeRequestBody contributes.
 */
package com.hd.smartCharge.ui.me.repair.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public final class RepairCommentRequest extends ChargeRequestBody {

    private String uuid;
    /**
     * Boxed Integer, so the level may be null. The constructor and setter store any value as
     * given, with no range check.
     */
    private Integer appraiseLevel;
    private String appraiseContent;

    public RepairCommentRequest(String uuid, Integer appraiseLevel, String appraiseContent){
        super();
        this.uuid = uuid;
        this.appraiseLevel = appraiseLevel;
        this.appraiseContent = appraiseContent;
    }

    public final String getAppraiseContent() {
        return appraiseContent;
    }

    public final void setAppraiseContent(String appraiseContent) {
        this.appraiseContent = appraiseContent;
    }

    public final Integer getAppraiseLevel() {
        return appraiseLevel;
    }

    public final void setAppraiseLevel(Integer appraiseLevel) {
        this.appraiseLevel = appraiseLevel;
    }

    public final String getUuid() {
        return this.uuid;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
