/*
 * Holds two mutable strings, a text and a remark, each starting empty; the setters store whatever
 * they are given, null included.
 */
package com.hd.smartCharge.ui.me.invoice.event;

public final class InvoiceFormState {
    private String text = "";

    private String remark = "";

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }
}
