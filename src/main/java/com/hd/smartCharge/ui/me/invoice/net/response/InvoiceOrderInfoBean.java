/*
 * Extends BillBean with a receipt uuid, a station name and a selection flag, so each bill entry
 * can also carry whether it is selected.
 */
package com.hd.smartCharge.ui.me.invoice.net.response;

import com.hd.smartCharge.ui.me.bill.net.response.BillBean;

public class InvoiceOrderInfoBean extends BillBean {

    private String receiptUuid;

    /**
     * 充电站名称
     */
    private String stationName;

    /**
     * Starts false for every new instance and changes only through setSelected.
     */
    private boolean isSelected = false;

    public String getReceiptUuid() {
        return receiptUuid;
    }

    public String getStationName() {
        return stationName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setReceiptUuid(String receiptUuid) {
        this.receiptUuid = receiptUuid;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }
}
