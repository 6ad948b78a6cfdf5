/*
 * Holds read-only company details as strings, including tax number and buyer bank fields, typed as
 * IBaseBean.
 */
package com.hd.smartCharge.ui.me.invoice.net.response

import com.hd.smartCharge.base.bean.IBaseBean

data class CompanyInfoBean(
    val address: String,
    val buyerBankAcc: String,
    val buyerBankNum: String,
    val code: String,
    val name: String,
    val taxNo: String,
    val telephone: String
) : IBaseBean
