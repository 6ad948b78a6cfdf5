/*
 * Base screen for setting a password with an SMS verification code, built on a presenter created
 * through newPresenter(). initViews() lets the subclass inflate its own content, then watches the
 * code and password fields so the confirm button enables only for a six-character code and a
 * password that passes both checks. Clicks start a code request or submit the code and trimmed
 * password through the abstract sendVerifyCode and submitPassword. The presenter reports back
 * through the View callbacks: countdown ticks, send results, and password success or failure.
 */
package com.hd.smartCharge.usercenter.activity

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.FrameLayout
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity
import com.hd.smartCharge.base.widget.CommonDialogFragment
import com.hd.smartCharge.usercenter.R
import com.hd.smartCharge.usercenter.contract.PasswordContract
import com.hd.smartCharge.usercenter.manager.LoginManager
import com.hd.smartCharge.usercenter.presenter.PasswordPresenter
import kotlinx.android.synthetic.main.activity_password_setting.*
import java.util.regex.Pattern

abstract class AbsPasswordActivity : BaseChargeMvpActivity<PasswordContract.Presenter>(), View.OnClickListener, PasswordContract.View {

    /**
     * Subclasses can override this to supply another presenter. createPresenter() simply delegates
     * here.
     */
    protected open fun newPresenter(): PasswordContract.Presenter = PasswordPresenter()

    override fun createPresenter() = newPresenter()

    override fun showCountdown(time: Long) {
        password_setting_verify_code_countdown.text = getString(R.string.password_setting_verify_code_countdown, time)
    }

    abstract fun inflateContent(container: FrameLayout)

    abstract fun submitPassword(verifyCode: String, password: String)

    abstract fun sendVerifyCode(hasFetchedCheckCode: Boolean)

    /**
     * On error, the countdown is swapped back to the request button so the user can retry. On
     * success, the button's tag is set, which later clicks pass on as hasFetchedCheckCode.
     */
    override fun onSendCodeResult(isError: Boolean, msg: String?) {
        if (isError) {

            password_setting_verify_code_countdown.visibility = View.GONE
            password_setting_get_verify_code_btn.visibility = View.VISIBLE
            // Falls back to the generic send-error text when the message is null or empty.
            showToast(if (msg.isNullOrEmpty()) getString(R.string.login_sms_code_send_error) else msg)

        } else {
            showToast(getString(R.string.login_sms_code_send_succeed))
            // Any non-null tag counts as fetched, because onClick tests only `v.tag != null`.
            password_setting_get_verify_code_btn.tag = true
        }
    }

    override fun resetVerifyCodeButton(isEnable: Boolean) {
        password_setting_verify_code_countdown.visibility = View.GONE
        password_setting_get_verify_code_btn.visibility = View.VISIBLE
    }

    fun setVerifyButtonEnabled(enabled: Boolean) {
        password_setting_get_verify_code_btn.isEnabled = enabled
    }

    fun setDividerVisible(visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The dialog cannot be dismissed, so the user must press a button. Only button type 0 clears
     * the stored login, runs the subclass logout() and closes the screen.
     */
    override fun onPasswordSetSuccess(token: String) {
        CommonDialogFragment.Companion.newBuilder().cancelable(false).setContent(getString(R.string.password_setting_success)).setOnButtonClickListener(object : CommonDialogFragment.OnButtonClickListener {

            override fun onButtonClick(btnType: Int) {
                if (btnType == 0) {
                    LoginManager.getInstance().clearLoginInfo()
                    this@AbsPasswordActivity.logout()
                    this@AbsPasswordActivity.finish()
                }
            }

        }).show(supportFragmentManager, "common_dialog")
    }

    override fun onPasswordSetFail(message: String?) {
        showToast(if (message.isNullOrEmpty()) getString(R.string.password_setting_fail) else message)
    }

    abstract fun logout()

    override fun getLayoutId(): Int {
        return R.layout.activity_password_setting
    }

    override fun initViews() {
        super.initViews()
        // The subclass content goes into the frame before the listeners are attached.
        inflateContent(fl_password_setting_phone)

        password_setting_verify_code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateConfirmButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        password_setting_password.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Both check boxes are recomputed on every edit, and updateConfirmButton reads
                // their state rather than the raw text.
                password_setting_check_length.isChecked = isPasswordLengthValid(s.toString())
                password_setting_check_content.isChecked = matchesPasswordPattern(s.toString())
                updateConfirmButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        password_setting_set_pwd_visibility.setOnClickListener(this)
        password_setting_get_verify_code_btn.setOnClickListener(this)
        password_setting_confirm_btn.setOnClickListener(this)
    }

    private fun updateConfirmButton() {
        // Example: the code "123456" with the password "abc12345" enables the button. The password
        // has 8 trimmed characters and mixes letters with digits.
        password_setting_confirm_btn.isEnabled = password_setting_verify_code.length() == 6 &&
                password_setting_check_content.isChecked && password_setting_check_length.isChecked
    }

    /**
     * Combined with the pattern's 2–20 limit, the accepted trimmed length is 8 to 20.
     */
    fun isPasswordLengthValid(password: String?): Boolean {
        // Null counts as length 0. The length is taken on the trimmed text, as the pattern is.
        return (password?.trim()?.length ?: 0) >= 8
    }

    private fun matchesPasswordPattern(password: String?): Boolean {
        val ptr = "(?!.*[\\u4E00-\\u9FA5\\s])(?!^[a-zA-Z]+\$)(?!^[\\d]+\$)(?!^[^a-zA-Z\\d]+\$)^.{2,20}\$"
        return if (null != password) {
            val pattern = Pattern.compile(ptr)
            pattern.matcher(password.trim()).find()
        } else {
            false
        }
    }

    override fun onLoginError(errorCode: Int) {
        CommonDialogFragment.Companion.newBuilder().setContent(getString(R.string.uuc_login_error_17025)).cancelable(false).setConfirmText(getString(R.string.dialog_alert_ok_text)).show(supportFragmentManager, "loginErrorDialog")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.password_setting_set_pwd_visibility -> {
                // After the toggle, a checked box shows the password as plain text, and an
                // unchecked one masks it again.
                password_setting_set_pwd_visibility.toggle()
                password_setting_password.transformationMethod = when {
                    password_setting_set_pwd_visibility.isChecked -> HideReturnsTransformationMethod.getInstance()
                    else -> PasswordTransformationMethod.getInstance()
                }
            }
            R.id.password_setting_get_verify_code_btn -> {
                password_setting_get_verify_code_btn.visibility = View.GONE
                // The button is hidden and the countdown starts at 60 right away, before any send
                // result arrives. onSendCodeResult restores the button on error.
                password_setting_verify_code_countdown.text = getString(R.string.password_setting_verify_code_countdown, 60)
                password_setting_verify_code_countdown.visibility = View.VISIBLE
                sendVerifyCode(v.tag != null)
            }
            R.id.password_setting_confirm_btn -> {
                val verifyCode = password_setting_verify_code.text.toString()
                // The password is trimmed here to match the trimmed text both checks validated.
                val password = password_setting_password.text?.trim().toString()
                submitPassword(verifyCode, password)
            }
            else -> {
            }
        }
    }

    companion object
}
