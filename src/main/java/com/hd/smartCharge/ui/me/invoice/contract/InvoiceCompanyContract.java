/*
 * Declares a presenter that loads the companies of one project and saves a company's tax and bank
 * details. It pairs with a view that shows a loading dialog, the company list, or a titled result
 * or error.
 */
package com.hd.smartCharge.ui.me.invoice.contract;

import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.presenter.BaseView;
import com.hd.smartCharge.ui.me.invoice.net.response.CompanyInfoBean;

import java.util.List;

public interface InvoiceCompanyContract {
    abstract class Presenter extends BasePresenter<View> {
        public abstract void loadCompanies(String projectId);
        public abstract void saveCompanyInfo(String projectId, int status, String propertyProject, String projectAddress, String companyName,String taxpayerNumber,String accountBanks,String accountNumber,int taxId);
    }

    interface View extends BaseView {
        void showLoadingDialog();
        void showResult(String title, String message);
        void showError(String title, String message);
        void showCompanies(List<CompanyInfoBean> list);
    }
}
