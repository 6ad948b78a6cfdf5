/*
 * Lets the user fill in an invoice title and save it through InvoiceHeadCreatePresenter. When a
 * title arrives as Gson JSON in headJson, the form is prefilled and the save carries that title's
 * uuid and default flag; otherwise a new title is saved with a null uuid and flag 0. While a
 * company name is typed, form-change events from the EventBus start a lookup, and showCompanies
 * offers the matches in a popup whose choice fills six form fields. The presenter reports back
 * through showLoadingDialog, which toasts that the title is saved and closes the page, or through
 * showResult and showError with a message.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceCompanyContract;
import com.hd.smartCharge.ui.me.invoice.event.InvoiceFormState;
import com.hd.smartCharge.ui.me.invoice.net.response.CompanyInfoBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.smartCharge.ui.me.invoice.presenter.InvoiceHeadCreatePresenter;
import com.hd.smartCharge.ui.me.invoice.view.InvoiceHeadView;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增或编辑发票抬头。企业抬头输入名称时按名称查询企业信息，选中后填入税号、电话、地址和银行。
 */
@Route(path = "/charge/invoice_create_head")
public class InvoiceHeadCreateActivity extends BaseChargeMvpActivity
        implements InvoiceCompanyContract.View, View.OnClickListener {

    /**
     * The title to edit as Gson JSON; empty for a new title.
     */
    @Autowired(name = "select_invoice_head_item")
    String headJson;

    /**
     * Form view: it is read on save and filled from a chosen company, and its receiptType decides
     * whether name changes are looked up.
     */
    private InvoiceHeadView headView;
    /**
     * Non-null only when headJson was non-empty; it decides the page title, the prefill, and the
     * uuid and default flag sent on save.
     */
    private InvoiceHeadItemBean editHead;
    /**
     * At most one suggestion popup is kept; each new result set dismisses the previous one before
     * anything else.
     */
    private ListPopupWindow companyPopup;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_head_create;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new InvoiceHeadCreatePresenter();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        headView = findViewById(R.id.invoice_create_head_view);
        findViewById(R.id.invoice_head_save).setOnClickListener(this);
        // The JSON is parsed before the title is set, because both the title text and the prefill
        // depend on whether a title was passed.
        if (!TextUtils.isEmpty(headJson)) {
            editHead = new Gson().fromJson(headJson, InvoiceHeadItemBean.class);
        }
        setTitleText(editHead == null ? R.string.invoice_head_add : R.string.invoice_head_edit_title);
        if (editHead != null) {
            headView.setInvoiceHead(editHead, true);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button is registered here; any other id is ignored.
        if (v.getId() != R.id.invoice_head_save) {
            return;
        }
        // An invalid form stops here with a toast and sends no request.
        if (!headView.isFormValid()) {
            ToastUtils.show(R.string.invoice_write_incorrect_tip);
            return;
        }
        // Loading is shown before the request. New titles send a null uuid and isDefault 0; edits
        // reuse the stored uuid and keep their own default flag, so editing does not change which
        // title is the default.
        showLoading();
        ((InvoiceCompanyContract.Presenter) presenter).saveCompanyInfo(
                editHead != null ? editHead.getUuid() : null,
                headView.receiptType,
                headView.getFieldValue("accountName"),
                headView.getFieldValue("accountNo"),
                headView.getFieldValue("accountPhone"),
                headView.getFieldValue("accountAddress"),
                headView.getFieldValue("bankName"),
                headView.getFieldValue("bankAccount"),
                editHead != null ? editHead.getIsDefault() : 0);
    }

    /**
     * A company name being typed is looked up; personal titles are not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFormChanged(InvoiceFormState state) {
        // The lookup runs only for receiptType 2, only for events whose text is NAME_COMPANY, and
        // only with a non-empty remark, which is the query passed to loadCompanies.
        if (headView.receiptType == 2 && "NAME_COMPANY".equals(state.getText())
                && !TextUtils.isEmpty(state.getRemark())) {
            ((InvoiceCompanyContract.Presenter) presenter).loadCompanies(state.getRemark());
        }
    }

    @Override
    public void showCompanies(final List<CompanyInfoBean> list) {
        // The old popup is dismissed first, so an empty result still clears stale suggestions.
        if (companyPopup != null) {
            companyPopup.dismiss();
        }
        // isFinishing keeps a popup window from being shown for an activity that is closing.
        if (list == null || list.isEmpty() || isFinishing()) {
            return;
        }
        // Names are added in list order, so an adapter position indexes the same company in list.
        List<String> names = new ArrayList<>();
        for (CompanyInfoBean company : list) {
            names.add(company.getName());
        }
        companyPopup = new ListPopupWindow(this);
        // The popup opens under the company-name field that the suggestions complete.
        companyPopup.setAnchorView(headView.accountName);
        companyPopup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        companyPopup.setOnItemClickListener((parent, view, position, id) -> {
            CompanyInfoBean company = list.get(position);
            headView.accountName.setContent(company.getName());
            headView.accountNo.setContent(company.getTaxNo());
            headView.accountPhone.setContent(company.getTelephone());
            headView.accountAddress.setContent(company.getAddress());
            // The bank name is taken from getBuyerBankAcc and the bank account number from
            // getBuyerBankNum.
            headView.bankName.setContent(company.getBuyerBankAcc());
            headView.bankAccount.setContent(company.getBuyerBankNum());
            companyPopup.dismiss();
        });
        companyPopup.show();
    }

    @Override
    public void showLoadingDialog() {
        // The title is saved.
        ToastUtils.show(R.string.invoice_head_saved);
        // RESULT_OK tells a caller that started this page for a result that a title was saved.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showResult(String code, String message) {
        showMessage(message);
    }

    @Override
    public void showError(String code, String message) {
        showMessage(message);
    }

    /**
     * Falls back to the generic load-error text when no message came with the answer.
     */
    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            ToastUtils.show(R.string.notice_load_err);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup here keeps its window from outliving the activity.
        if (companyPopup != null) {
            companyPopup.dismiss();
        }
        super.onDestroy();
    }
}
