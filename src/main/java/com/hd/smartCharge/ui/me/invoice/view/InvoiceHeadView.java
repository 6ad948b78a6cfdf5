/*
 * Shows an invoice header form in one of three modes read from a styled attribute: editable with
 * personal and company check boxes, read-only except for email, or fully read-only with fee and
 * apply-time rows. Switching the receipt type, by tap or through setInvoiceHead, relabels the
 * rows, clears them and reports the new type to the InvoiceChangedListener. Edits in watched rows
 * are posted on the default EventBus. Callers fill the rows with setInvoiceHead or
 * setInvoiceDetail, read them back by name with getFieldValue and check them with isFormValid.
 */
package com.hd.smartCharge.ui.me.invoice.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.invoice.event.InvoiceFormState;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryItemBean;
import com.hd.smartCharge.ui.view.CommonTableItemView;
import com.hd.smartCharge.util.StringFormatter;

import org.greenrobot.eventbus.EventBus;

/**
 * 发票抬头
 */
public class InvoiceHeadView extends FrameLayout implements View.OnClickListener {

    private final Context context;

    /**
     * Receipt type: 1 is personal and 2 is company, as set by the check boxes and copied from
     * beans. Starting at 1 makes the editable mode open with personal hints and the middle section
     * hidden.
     */
    public int receiptType = 1;

    // 0: 可编辑抬头 1: 只读并显示邮箱 2: 只读并显示邮箱和费用
    private final int viewType;

    private ConstraintLayout typeCheckLayout;
    private CheckedTextView personalCheck;
    private CheckedTextView companyCheck;
    /**
     * Public, so outside code can reach these rows directly; getFieldValue reads the same views by
     * name.
     */
    public CommonTableItemView accountName;
    public CommonTableItemView accountNo;
    public CommonTableItemView accountPhone;
    public CommonTableItemView accountAddress;
    public CommonTableItemView bankName;
    public CommonTableItemView bankAccount;
    private CommonTableItemView typeEdit;
    private CommonTableItemView email;
    /**
     * Stays null if the inflated layout has no such view; both visibility methods check for that.
     */
    private LinearLayout detailLayout;
    /**
     * Shown only while receiptType is 2 in the editable mode.
     */
    private LinearLayout middleLayout;
    /**
     * Made visible only in mode 2.
     */
    private LinearLayout bottomLayout;
    private CommonTableItemView electricityFee;
    private CommonTableItemView serviceFee;
    private CommonTableItemView applyTime;
    private InvoiceChangedListener listener;

    /**
     * Shared by every watched row: losing focus calls the listener's onReset, and each text change
     * is posted on the default EventBus as an InvoiceFormState whose text is the table name and
     * whose remark is the new content. Mode 0 watches the name and number rows, mode 1 only the
     * email row, and mode 2 watches none.
     */
    private final CommonTableItemView.ItemChangeListener changeListener =
            new CommonTableItemView.ItemChangeListener() {
                @Override
                public void onFocusLost() {
                    if (listener != null) listener.onReset();

                }

                @Override
                public void onTableTextChanged(String tableName, String content) {
                    InvoiceFormState formState = new InvoiceFormState();
                    formState.setText(tableName);
                    formState.setRemark(content);
                    EventBus.getDefault().post(formState);
                }
            };

    public InvoiceHeadView(Context context) {
        this(context, null);
    }

    public InvoiceHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.InvoiceHeadView);
        // Index 0 of the InvoiceHeadView styleable; without the attribute the view falls back to
        // mode 0, the editable form.
        viewType = array.getInt(0, 0);
        array.recycle();
        // initViews branches on viewType, so it must run after viewType is assigned.
        initViews();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing value shows as "-"; any other text,
     * even a single space, passes through unchanged.
     */
    private String valueOrDash(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    private void initViews() {
        // Attaches the layout to this view, so the findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.view_invoice_head, this, true);

        typeCheckLayout = findViewById(R.id.invoice_type_check);
        personalCheck = findViewById(R.id.invoice_type_personal);
        companyCheck = findViewById(R.id.invoice_type_company);
        personalCheck.setOnClickListener(this);
        companyCheck.setOnClickListener(this);
        typeEdit = findViewById(R.id.invoice_type_edittext);
        accountName = findViewById(R.id.invoice_account_name);
        accountName.setTableName("NAME_COMPANY");
        accountNo = findViewById(R.id.invoice_account_no);
        accountPhone = findViewById(R.id.invoice_phone);
        accountAddress = findViewById(R.id.invoice_address);
        bankName = findViewById(R.id.invoice_bank);
        bankAccount = findViewById(R.id.invoice_bank_account);
        email = findViewById(R.id.invoice_head_email);

        middleLayout = findViewById(R.id.invoice_head_middle_layout);
        bottomLayout = findViewById(R.id.invoice_head_bottom_layout);
        electricityFee = findViewById(R.id.invoice_electricity_fee);
        serviceFee = findViewById(R.id.invoice_service_fee);
        applyTime = findViewById(R.id.invoice_apply_time);

        detailLayout = findViewById(R.id.invoice_head_detail_layout);

        // Each mode sets visibility and editability once; after this only onClick changes hints,
        // labels and the middle section.
        if (viewType == 0) {
            typeCheckLayout.setVisibility(View.VISIBLE);
            typeEdit.setVisibility(View.GONE);
            updateHints();
            accountNo.setCommonTableItemChangeListener(changeListener);
            accountName.setCommonTableItemChangeListener(changeListener);
            // receiptType still holds its default 1 during construction, so the middle section
            // starts hidden.
            middleLayout.setVisibility(receiptType == 2 ? View.VISIBLE : View.GONE);
            findViewById(R.id.invoice_head_email_layout).setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else if (viewType == 1) {
            typeCheckLayout.setVisibility(View.GONE);
            typeEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_head_email_layout).setVisibility(View.VISIBLE);
            email.setCommonTableItemChangeListener(changeListener);
            bottomLayout.setVisibility(View.GONE);
            typeEdit.setEditTextEnable(false);
            accountName.setEditTextEnable(false);
            accountNo.setEditTextEnable(false);
            accountPhone.setEditTextEnable(false);
            accountAddress.setEditTextEnable(false);
            bankName.setEditTextEnable(false);
            bankAccount.setEditTextEnable(false);
            electricityFee.setEditTextEnable(false);
            serviceFee.setEditTextEnable(false);
            applyTime.setEditTextEnable(false);
        } else if (viewType == 2) {
            typeCheckLayout.setVisibility(View.GONE);
            typeEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.invoice_head_email_layout).setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            typeEdit.setEditTextEnable(false);
            accountName.setEditTextEnable(false);
            accountNo.setEditTextEnable(false);
            accountPhone.setEditTextEnable(false);
            accountAddress.setEditTextEnable(false);
            bankName.setEditTextEnable(false);
            bankAccount.setEditTextEnable(false);
            electricityFee.setEditTextEnable(false);
            serviceFee.setEditTextEnable(false);
            applyTime.setEditTextEnable(false);
            email.setEditTextEnable(false);
        }
    }

    /**
     * Personal receipts get specific hints for name and number and mark phone, address and bank
     * rows optional; company receipts get a specific hint for every row. Called at setup in mode 0
     * and after each tap that switches type.
     */
    private void updateHints() {
        if (receiptType == 1) {
            accountName.setEditTextHint(context.getString(R.string.invoice_account_personal_name_hint));
            accountNo.setEditTextHint(context.getString(R.string.invoice_account_personal_no_hint));
            accountPhone.setEditTextHint(context.getString(R.string.optional));
            accountAddress.setEditTextHint(context.getString(R.string.optional));
            bankName.setEditTextHint(context.getString(R.string.optional));
            bankAccount.setEditTextHint(context.getString(R.string.optional));
        } else {
            accountName.setEditTextHint(context.getString(R.string.invoice_account_name_hint));
            accountNo.setEditTextHint(context.getString(R.string.invoice_account_no_hint));
            accountPhone.setEditTextHint(context.getString(R.string.invoice_phone_hint));
            accountAddress.setEditTextHint(context.getString(R.string.invoice_address_hint));
            bankName.setEditTextHint(context.getString(R.string.invoice_bank_name_hint));
            bankAccount.setEditTextHint(context.getString(R.string.invoice_bank_account_hint));
        }
    }

    /**
     * Bank row labels are not changed here. Ends by clearing, so every call wipes the entered
     * values and notifies the listener.
     */
    private void bindPersonalLabels() {
        typeEdit.setContent(getResources().getString(R.string.invoice_type_personal));
        accountName.setItemName(getResources().getString(R.string.invoice_customer_name));
        accountNo.setItemName(getResources().getString(R.string.invoice_account_no));
        accountPhone.setItemName(getResources().getString(R.string.invoice_phone));
        accountAddress.setItemName(getResources().getString(R.string.invoice_address));
        clearContents();
    }

    /**
     * Company counterpart of bindPersonalLabels, with its own texts for the same four rows; it
     * also ends by clearing.
     */
    private void bindCompanyLabels() {
        typeEdit.setContent(getResources().getString(R.string.invoice_type_company));
        accountName.setItemName(getResources().getString(R.string.invoice_company_name));
        accountNo.setItemName(getResources().getString(R.string.invoice_company_tax_num));
        accountPhone.setItemName(getResources().getString(R.string.invoice_phone_num));
        accountAddress.setItemName(getResources().getString(R.string.invoice_company_address));
        clearContents();
    }

    /**
     * Email and fee rows are not cleared. The listener receives the current receiptType, so
     * callers assign it before relabelling: a tap on company sets 2 first, and the listener hears
     * 2.
     */
    private void clearContents() {
        accountName.setContent("");
        accountNo.setContent("");
        accountPhone.setContent("");
        accountAddress.setContent("");
        bankName.setContent("");
        bankAccount.setContent("");
        if (listener != null) listener.onReceiptTypeChanged(receiptType);
    }

    /**
     * 获取对应字段名的值
     */
    public String getFieldValue(String filedName) {
        // Unknown names fall through and return ""; a null name throws NullPointerException from
        // the string switch. receiptType comes back as text, such as "2" for company.
        String value = "";
        switch (filedName) {
            case "receiptType":
                value = receiptType + "";
                break;
            case "accountName":
                value = accountName.getContent();
                break;
            case "accountNo":
                value = accountNo.getContent();
                break;
            case "accountPhone":
                value = accountPhone.getContent();
                break;
            case "accountAddress":
                value = accountAddress.getContent();
                break;
            case "bankName":
                value = bankName.getContent();
                break;
            case "bankAccount":
                value = bankAccount.getContent();
                break;
            case "email":
                value = email.getContent();
                break;
        }
        return value;
    }

    /**
     * Loads a saved header. A null item is ignored, and a type other than 1 or 2 leaves boxes and
     * labels untouched but still fills the rows. With showRawEmpty true, empty values stay as they
     * are; with false, a null or empty bank name, for example, shows "-".
     */
    public void setInvoiceHead(InvoiceHeadItemBean item, boolean showRawEmpty) {
        if (item == null) return;
        receiptType = item.getReceiptType();
        // onClick ignores a tap on the box that is already checked. The inverse state is set first,
        // so the click is handled and leaves the right box checked. The click also relabels and clears contents, and
        // the relabel below clears them again. So the listener hears onReceiptTypeChanged twice.
        if (receiptType == 1) {
            personalCheck.setChecked(false);
            companyCheck.setChecked(true);
            personalCheck.performClick();//会自动toogle checkvalue
            bindPersonalLabels();
        } else if (receiptType == 2) {
            personalCheck.setChecked(true);
            companyCheck.setChecked(false);
            companyCheck.performClick(); //会自动toogle checkvalue
            bindCompanyLabels();
        }
        // Contents are written only after relabelling, because relabelling clears every row.
        if (showRawEmpty) {
            accountName.setContent(item.getAccountName());
            accountNo.setContent(item.getAccountNo());
            accountPhone.setContent(item.getAccountPhone());
            accountAddress.setContent(item.getAccountAddress());
            bankName.setContent(item.getBankName());
            bankAccount.setContent(item.getBankAccount());
        } else {
            accountName.setContent(valueOrDash(item.getAccountName()));
            accountNo.setContent(valueOrDash(item.getAccountNo()));
            accountPhone.setContent(valueOrDash(item.getAccountPhone()));
            accountAddress.setContent(valueOrDash(item.getAccountAddress()));
            bankName.setContent(valueOrDash(item.getBankName()));
            bankAccount.setContent(valueOrDash(item.getBankAccount()));
        }
    }

    /**
     * Uses & rather than && so every validate call runs even after an earlier one fails. Mode 2,
     * and any other mode, reports false.
     */
    public boolean isFormValid() {
        if (viewType == 0) {
            return accountName.validate() & accountNo.validate();
        } else if (viewType == 1) {
            return accountName.validate() & accountNo.validate() & email.validate();
        } else {
            return false;
        }
    }

    /**
     * False when the detail section is missing or not visible.
     */
    public boolean getInvoiceHeadVisible() {
        return detailLayout != null && detailLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        // A tap on the box already checked is ignored; otherwise both boxes are set. receiptType
        // must be set before relabelling, because clearContents reports it.
        switch (v.getId()) {
            case R.id.invoice_type_personal:
                if (personalCheck.isChecked()) break;
                receiptType = 1;
                personalCheck.setChecked(true);
                companyCheck.setChecked(false);
                bindPersonalLabels();
                updateHints();
                // receiptType was just set to 1, so this always hides the middle section.
                middleLayout.setVisibility(receiptType == 2 ? VISIBLE : GONE);
                break;
            case R.id.invoice_type_company:
                if (companyCheck.isChecked()) break;
                receiptType = 2;
                personalCheck.setChecked(false);
                companyCheck.setChecked(true);
                bindCompanyLabels();
                updateHints();
                // receiptType was just set to 2, so this always shows the middle section.
                middleLayout.setVisibility(receiptType == 2 ? VISIBLE : GONE);
                break;
            default:
                break;
        }
        // Runs for every click, including ignored taps on a box that is already checked.
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    public void setInvoiceChangedListener(InvoiceChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Fills the read-only view from a history record. Unlike setInvoiceHead it leaves the check
     * boxes alone. Relabelling clears the rows and notifies the listener before the values below
     * are written, and a type other than 1 or 2 keeps the current labels.
     */
    public void setInvoiceDetail(InvoiceHistoryItemBean item) {
        if (item == null) return;
        receiptType = item.getInvoicesType();
        if (receiptType == 1) {
            bindPersonalLabels();
        } else if (receiptType == 2) {
            bindCompanyLabels();
        }
        accountName.setContent(valueOrDash(item.getCustomerName()));
        accountNo.setContent(valueOrDash(item.getIdentityNo()));
        accountPhone.setContent(valueOrDash(item.getPhoneNo()));
        accountAddress.setContent(valueOrDash(item.getAddress()));
        bankName.setContent(valueOrDash(item.getDepositBank()));
        bankAccount.setContent(valueOrDash(item.getAccountBank()));
        // Each fee goes through StringFormatter.formatTwoDecimals and then into the
        // charging_money_unit format string; unlike the other rows, fees get no dash for empty
        // values.
        electricityFee.setContent(getResources().getString(R.string.charging_money_unit,
                StringFormatter.formatTwoDecimals(item.getElectricFee())));
        serviceFee.setContent(getResources().getString(R.string.charging_money_unit,
                StringFormatter.formatTwoDecimals(item.getServiceFee())));
        String time = TimeUtils.formatMillis(item.getCreateTime(), DateFormats.dateTimeSec);
        applyTime.setContent(time);
        email.setContent(valueOrDash(item.getInvoicesEmail()));
    }

    /**
     * GONE removes the section from layout rather than leaving blank space; a missing section is
     * ignored.
     */
    public void setInvoiceHeadVisible(boolean visible) {
        if (detailLayout != null)
            detailLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * onReset fires when a watched row loses focus; onReceiptTypeChanged fires on every relabel,
     * which includes each type switch and each setInvoiceHead or setInvoiceDetail call with type 1
     * or 2.
     */
    public interface InvoiceChangedListener {
        void onReset();

        void onReceiptTypeChanged(int receiptType);
    }
}
