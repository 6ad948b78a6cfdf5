/*
 * Payment screen for the pile-building service fee: the fee arrives as a route extra, is shown
 * read-only, and submitting sends amount, pay type, pile UUID and the shown title to
 * PayOrderPresenter. The presenter answers through the PayView callbacks: showPayOrder serialises
 * the order with Gson and hands it to startPayment, and the outcome lands in onPaySuccess,
 * onPayError or onPayCancelled. Errors and cancellations share one single-button dialog helper.
 * The header's right button starts the CALL_PHONE permission flow, whose annotated methods
 * PermissionsDispatcher invokes.
 */
package com.hd.smartCharge.ui.me.pay.activity

import android.Manifest
import android.annotation.SuppressLint
import android.text.TextUtils
import android.widget.TextView
import cn.alrebex.it.hdtoolkits.phone.PhoneUtils
import cn.alrebex.it.hdtoolkits.toast.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.hd.smartCharge.R
import com.hd.smartCharge.base.widget.CommonDialogFragment
import com.hd.smartCharge.ui.me.pay.contract.PayContract
import com.hd.smartCharge.ui.me.pay.net.PayOrderBean
import com.hd.smartCharge.ui.me.pay.presenter.PayOrderPresenter
import com.hd.smartCharge.ui.view.SelectionWatchEditText
import com.hd.smartCharge.util.StringFormatter
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.RuntimePermissions

/**
 *
 * 建桩服务支付类
 *
 */
@RuntimePermissions
@Route(path = "/charge/pile_service_payment")
class PileInfoServicePaymentActivity : PaymentPickActivity<PayOrderPresenter, PayContract.PayView>(), PayContract.PayView {

    /**
     * Stays 0F when the intent carries no money extra, since injection falls back to the current
     * value.
     */
    @Autowired(name = "KEY_APPLY_PILE_MONEY")
    @JvmField
    var pileMoney = 0F

    /**
     * May become null after injection if the extra is missing; it is passed to the presenter as
     * is.
     */
    @Autowired(name = "KEY_APPLY_PILE_UUID")
    @JvmField
    var pileUuid: String? = ""

    /**
     * Null or empty makes initViews show the default build_pile_service_payment_title instead.
     */
    @Autowired(name = "KEY_PILE_SERVICE_AMOUNT_TITLE")
    @JvmField
    var serviceAmountTitle: String? = ""

    override fun createPresenter(): PayOrderPresenter {
        return PayOrderPresenter()
    }

    /**
     * Only the right button is shown; the tag "charging_dialog" is also used by showCallDialog.
     */
    private fun showErrorDialog(message: String) {
        CommonDialogFragment.builder()
            .setTitle(getString(R.string.pay_error))
            .setContent(message)
            .setRightButtonText(getString(R.string.pay_dialog_ok))
            .setShowLeftButton(false)
            .show(supportFragmentManager, "charging_dialog")
    }

    override fun applyBackgroundColor() {
        val hint = getString(R.string.payment_network_error_hint)
        showErrorDialog(hint)
    }

    /**
     * 支付失败
     */
    override fun onPayError(message: String, code: Int) {
        // -7 表示未安装微信
        if (code == -7) {
            val wxNotInstalled = getString(R.string.pay_entry_not_install_wx)
            ToastUtils.showLong(wxNotInstalled)
        } else {
            val json = getString(R.string.pay_error)
            // Any code other than -7 shows the generic pay_error text as both title and content.
            showErrorDialog(json)
        }
    }

    /**
     * 显示支付结果
     */
    override fun showPayResult(code: String, msg: String) {
        // Ends the loading indicator that submitPayment started.
        hideLoading()
        ToastUtils.showFormatted(msg)
    }

    /**
     * 展示请求的支付订单
     */
    override fun showPayOrder(bean: PayOrderBean) {
        // Ends the loading indicator that submitPayment started; startPayment then receives the
        // order as a JSON string with the current payType.
        hideLoading()
        val json = Gson().toJson(bean)
        if (json.isNotEmpty()) {
            startPayment(json, payType)
        }
    }

    /**
     * 支付成功
     */
    override fun onPaySuccess(result: String) {
        ToastUtils.showLong(R.string.pay_success)
        // Skips finishPage when the activity is already finishing, so it is not finished twice.
        if (!isFinishing) {
            finishPage()
        }
    }

    /**
     * 取消支付
     */
    override fun onPayCancelled(result: String) {
        val cancel = getString(R.string.pay_cancel)
        showErrorDialog(cancel)
    }

    /**
     * Left empty because the fee is fixed and the amount field is disabled.
     */
    override fun onAmountSelected(amount: String) {
    }

    override fun onAmountChanged() {
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // The base class handles the result first, then CallPermissionKt receives it so the
        // CALL_PHONE request from onHeadRightClick is resolved.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        CallPermissionKt.onCallPermissionResult(
            this,
            requestCode,
            grantResults,
        )
    }

    override fun initViews() {
        super.initViews()
        setTitleText(getString(R.string.build_pile_pay))
        setRightButton(R.string.empty_text, R.drawable.icon_customer_service)

        // The !! throws if the layout has no pay_title view; submitPayment reads this text back
        // later.
        val payTitle = findViewById<TextView>(R.id.pay_title)!!
        payTitle.text =
            if (serviceAmountTitle.isNullOrEmpty()) {
                getString(R.string.build_pile_service_payment_title)
            } else {
                serviceAmountTitle
            }

        val etPaymentInputMoney = findViewById<SelectionWatchEditText>(R.id.pay_amount_edit)!!
        // 建桩费用不让修改
        etPaymentInputMoney.isEnabled = false
        val textView = findViewById<SelectionWatchEditText>(R.id.pay_amount_edit)!!
        // The disabled field shows pileMoney through StringFormatter.formatTwoDecimals.
        textView.setText(StringFormatter.formatTwoDecimals(pileMoney))
    }

    override fun onHeadRightClick() {
        CallPermissionKt.requestCallPermissionWithCheck(this)
    }

    override fun submitPayment() {
        // The edit text may carry a "¥ " prefix before the number.
        var amountStr = amountEdit.text.toString()
        if (!TextUtils.isEmpty(amountStr) && amountStr.contains("¥ ")) {
            // 拆分输入内容，取第二段作为金额
            val parts = amountStr.split("¥ ").dropLastWhile { it.isEmpty() }.toTypedArray()
            // Example: "¥ 199.50" splits to ["", "199.50"] and yields "199.50"; a bare "¥ " splits
            // to two empty parts that dropLastWhile removes, so the text stays "¥ ".
            if (parts.size > 1) {
                amountStr = parts[1]
            }
        }
        // Matched by hideLoading in showPayOrder or showPayResult.
        showLoading()
        // The title is read from the view, so the presenter receives either the injected title or
        // the default one.
        presenter.submitPayment(
            amountStr,
            payType,
            pileUuid,
            findViewById<TextView>(R.id.pay_title)!!.text.toString()
        )
    }

    @NeedsPermission(Manifest.permission.CALL_PHONE)
    fun showCallDialog() {
        CommonDialogFragment.builder()
            .setShowLeftButton(true)
            .setRightButtonText(getString(R.string.call))
            .setContent("")
            .setButtonClickListener(object : CommonDialogFragment.OnButtonClickListener {
                override fun onButtonClick(which: Int) {
                    // Dials only when the listener reports button index 0.
                    if (which == 0) {
                        PhoneUtils.call(this@PileInfoServicePaymentActivity, "")
                    }
                }
            })
            .show(supportFragmentManager, "charging_dialog")
    }

    @OnShowRationale(Manifest.permission.CALL_PHONE)
    fun showCallPermissionRationale() {
        // Rationale and denial show the same tip toast.
        ToastUtils.showLong(R.string.text_call_phone_permission_tips)
    }

    @OnPermissionDenied(Manifest.permission.CALL_PHONE)
    fun showCallPermissionDenied() {
        ToastUtils.showLong(R.string.text_call_phone_permission_tips)
    }

}
