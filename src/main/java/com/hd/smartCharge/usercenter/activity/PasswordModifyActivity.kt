/*
 * Password-change screen, opened by the route "/uuc/password_modify". It uses the phone number
 * from the route extra "KEY_PHONE" both to request the SMS code and to submit the new password
 * through the presenter. It shows that number masked above the shared form, and on success it logs
 * out through HDSdkManager.
 */
package com.hd.smartCharge.usercenter.activity

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.hd.smartCharge.usercenter.R
import com.hd.smartCharge.usercenter.contract.PasswordContract
import com.hd.smartCharge.usercenter.sdk.HDSdkManager
import kotlinx.android.synthetic.main.layout_password_modify.*

@Route(path = "/uuc/password_modify")
class PasswordModifyActivity : AbsPasswordActivity() {

    // The presenter is cast as nullable, so no request is sent if it is null.
    override fun submitPassword(code: String, pwd: String) {
        (presenter as PasswordContract.Presenter?)?.modifyPassword(phone, code, pwd)
    }

    // 发送验证码
    override fun sendVerifyCode(hasFetchedCheckCode: Boolean) {
        (presenter as PasswordContract.Presenter?)?.sendVerifyCode(phone, hasFetchedCheckCode)
    }

    // Starts as an empty string and is filled from the route extra "KEY_PHONE" when ARouter
    // injection runs.
    @Autowired(name = "KEY_PHONE")
    @JvmField
    var phone: String? = ""

    override fun initViews() {
        super.initViews()
        setTitleText(R.string.password_modify_title)
        setDividerVisible(false)
        setVerifyButtonEnabled(true)
        updatePhoneText()
    }

    private fun updatePhoneText() {
        // 手机号
        val phoneBuilder = StringBuilder()
        phone?.let {
            // Only an 11-character number is masked, for example "13812345678" becomes "138 ****
            // 5678". Any other length or null leaves the text empty.
            if (it.length == 11) {
                phoneBuilder.append(it.substring(0, 3))
                phoneBuilder.append(" **** ")
                phoneBuilder.append(it.substring(7, 11))
            }
        }
        tv_password_modify_phone?.text = phoneBuilder.toString()
    }

    override fun inflateContent(parent: FrameLayout) {
        LayoutInflater.from(this).inflate(R.layout.layout_password_modify, parent, true)
    }

    override fun logout() {
        HDSdkManager.getInstance().logout()
    }

}
