/*
 * Request body carrying every field needed to create an invoice title, including contact and bank
 * details, plus receiptType and isDefault as int codes.
 */
package com.hd.smartCharge.ui.me.invoice.net.request;

import com.hd.smartCharge.base.net.ChargeRequestBody;

public class InvoiceHeadCreateRequest extends ChargeRequestBody {
    private final String uuid;
    private final int receiptType;
    private final String accountName;
    private final String accountNo;
    private final String accountPhone;
    private final String accountAddress;
    private final String bankName;
    private final String bankAccount;
    private final int isDefault;


    /**
     * Copies all nine arguments into final fields without checks, so the body cannot change after
     * construction and has no getters.
     */
    public InvoiceHeadCreateRequest(String uuid, int receiptType, String accountName,
                                    String accountNo, String accountPhone, String accountAddress,
                                    String bankName, String bankAccount, int isDefault) {
        this.uuid = uuid;
        this.receiptType = receiptType;
        this.accountName = accountName;
        this.accountNo = accountNo;
        this.accountPhone = accountPhone;
        this.accountAddress = accountAddress;
        this.bankName = bankName;
        this.bankAccount = bankAccount;
        this.isDefault = isDefault;
    }
}
