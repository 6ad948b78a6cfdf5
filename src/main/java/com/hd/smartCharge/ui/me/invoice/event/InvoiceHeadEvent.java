/*
 * Carries an invoice title item and a uuid as a fixed pair set in the constructor. Only the item
 * is public; the uuid has no getter and appears only in toString, which prints both fields.
 */
package com.hd.smartCharge.ui.me.invoice.event;

import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;

public class InvoiceHeadEvent {

    public final InvoiceHeadItemBean invoiceHeadItemBean;
    private final String uuid;

    public InvoiceHeadEvent(InvoiceHeadItemBean invoiceHeadItemBean, String uuid) {
        this.invoiceHeadItemBean = invoiceHeadItemBean;
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        return "InvoiceHeadEvent{" +
                "invoiceHeadItemBean=" + invoiceHeadItemBean +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
