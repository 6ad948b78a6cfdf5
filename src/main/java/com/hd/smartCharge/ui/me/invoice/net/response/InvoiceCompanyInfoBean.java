/*
 * Carries one company's number and name from the server, plus isSelected, which starts false and
 * is set through setSelected to mark the chosen row.
 */
package com.hd.smartCharge.ui.me.invoice.net.response;

import com.hd.smartCharge.base.bean.IBaseBean;

/**
 * 开票企业: one row of the company page.
 */
public class InvoiceCompanyInfoBean implements IBaseBean {

    private String companyNo;
    private String companyName;
    private boolean isSelected = false;

    public String getCompanyNo() {
        return companyNo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
