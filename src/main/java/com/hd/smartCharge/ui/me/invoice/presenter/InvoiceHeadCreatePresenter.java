/*
 * Backs the screen for creating an invoice title. Company names are looked up through
 * InvoiceManager with results routed to CompanyCodesCallback. The entered fields are packed into
 * an InvoiceHeadCreateRequest and saved, and SaveCompanyCallback reports back.
 */
package com.hd.smartCharge.ui.me.invoice.presenter;

import com.hd.smartCharge.ui.me.invoice.contract.InvoiceCompanyContract;
import com.hd.smartCharge.ui.me.invoice.manager.InvoiceManager;
import com.hd.smartCharge.ui.me.invoice.net.request.InvoiceHeadCreateRequest;

/**
 * 新增抬头 Presenter
 */
public class InvoiceHeadCreatePresenter extends InvoiceCompanyContract.Presenter {

    @Override
    public void loadCompanies(String companyName) {
        InvoiceManager.getInstance().queryCompanyCodes(companyName, new CompanyCodesCallback(this));
    }

    @Override
    public void saveCompanyInfo(String titleName, int titleType, String titleTaxAccount,
                                String titleAddress, String titlePhone, String titleBank,
                                String titleBankAccount, String email,
                                int isDefault) {
        // The request takes the fields by position in the same order as this method's parameters,
        // so swapping two of the many String arguments would still compile and mix up their
        // values.
        InvoiceHeadCreateRequest request = new InvoiceHeadCreateRequest(titleName, titleType,
                titleTaxAccount, titleAddress, titlePhone, titleBank,
                titleBankAccount, email, isDefault);
        InvoiceManager.getInstance().saveReceiptTitle(request, new SaveCompanyCallback(this));
    }
}
