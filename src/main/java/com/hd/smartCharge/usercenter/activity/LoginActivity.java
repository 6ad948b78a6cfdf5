/*
 * Runs the phone login screen. SMS-code login is the default, password login is switched on
 * through the tag on loginTypeView, and a login through the auth app returns its answer as a Uri
 * in onNewIntent. Text watchers keep the get-code and sign-in buttons in step with isInputValid,
 * countingDown and protocolAccepted, and the click handlers pass the phone, code or password to
 * the LoginContract.LoginPresenter. The presenter reports back through view methods such as
 * showCountdown, onSmsCodeSent, showAgreementDialog and onLoginSuccess. A success passes through
 * LoginActivityPermissionsDispatcher to submitPhoneLogin and loginWithPhone, which route the phone
 * onward and finish; tokenFailure adds an extra module call on success and on back.
 */
package com.hd.smartCharge.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alrebex.ucenter.HDUCenter;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.google.android.material.textfield.TextInputLayout;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;
import cn.alrebex.it.hdtoolkits.text.TextValidator;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;
import com.hd.smartCharge.base.module.ModuleRouter;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.base.widget.TextWatcherAdapter;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.contract.LoginContract;
import com.hd.smartCharge.usercenter.presenter.DefaultLoginPresenter;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.sdk.HDSdkManager;
import com.hd.smartCharge.usercenter.view.ProtocolDialog;

public class LoginActivity extends BaseChargeMvpActivity implements View.OnClickListener, LoginContract.LoginView {

    /**
     * These three fields are filled from intent extras by
     * LoginActivity$$ARouter$$Autowired.inject.
     */
    @Autowired(name = "router_path")
    String routerPath;
    @Autowired(name = "token_failure")
    boolean tokenFailure;
    @Autowired(name = "login_extra")
    Bundle loginExtra;

    private TextInputLayout phoneInputLayout;
    private EditText phoneInput;

    private View verifyCodeLayout;
    private EditText codeInput;
    private TextView getCodeButton;

    private View pwdLayout;
    private EditText pwdInput;

    private Button signInButton;
    private TextView loginTypeView;
    private TextView findPwdView;
    private TextView protocolView;

    /**
     * Set by showCountdown and cleared by onCountdownFinished. While it is set, phone edits do not
     * re-enable the get-code button.
     */
    private boolean countingDown;
    /**
     * Read from the "LoginActivity.from.auth.login" extra in initViews. When true, onResume hides
     * the auth-app login entry.
     */
    private boolean fromAuthLogin = false;
    /**
     * Phone reported by onLoginSuccess, which submitPhoneLogin prefers over the typed number.
     */
    private String successPhone;
    /**
     * Set to true only when the agreement dialog is accepted and reset by any change to the phone
     * field. loginByCode receives its inverse.
     */
    private boolean protocolAccepted = false;

    /**
     * Needs a valid phone plus either a non-empty code or a password of at least 8 characters,
     * whatever the current mode. For example, a valid phone, an empty code and the 7-character
     * password "abcdefg" give false. Switching mode clears both fields, so a leftover value cannot
     * count.
     */
    private boolean isInputValid() {

        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        String pwd = pwdInput.getText().toString();

        return TextValidator.isPhoneNumber(phone) &&
                (TextValidator.isNotEmpty(code) || pwd.length() >= 8);
    }

    @Override
    protected void initData() {
        super.initData();

        phoneInput.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                protocolAccepted = false;
                boolean valid = TextValidator.isPhoneNumber(s.toString());
                int len = s.length();
                // The error only appears once 11 or more characters are typed, so a half-typed
                // 10-digit number shows no error.
                if (len >= 11) {
                    showPhoneError(!valid);
                    setGetCodeEnabled(valid && !countingDown);
                } else {
                    showPhoneError(false);
                }
                // Outside a countdown this sets the get-code button again from validity alone,
                // which matches the value set above at 11 or more characters.
                if (!countingDown) {
                    setGetCodeEnabled(valid);
                }
                setSignInEnabled(isInputValid());
            }
        });


        codeInput.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                setSignInEnabled(isInputValid());
            }
        });

        pwdInput.addTextChangedListener(new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(Editable s) {
                setSignInEnabled(isInputValid());
            }
        });

        AppCompatCheckBox pwdCB = findViewById(R.id.bt_change_pwd_type);
        pwdCB.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView, isChecked));

        getCodeButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        findViewById(R.id.iv_login_alrebex).setOnClickListener(this);
        loginTypeView.setOnClickListener(this);
        // FALSE means SMS-code mode; onClick flips this tag when the login type is switched.
        loginTypeView.setTag(Boolean.FALSE);
        findPwdView.setOnClickListener(this);

        String clickable = getString(R.string.login_protocol);
        ((LoginContract.LoginPresenter) presenter).setupProtocolText(this, protocolView, clickable,
                v -> onUserProtocolClick(v),
                v -> onPrivacyClick(v));
        // The watchers are attached before this prefill, so the stored phone sets the error state
        // and both buttons right away.
        phoneInput.setText(LoginManager.getInstance().getUserPhone());
    }

    @RalsaLioInstrumented
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        // Swapping the transformation method can move the cursor, so the old end position is
        // restored afterwards.
        int selection = pwdInput.getSelectionEnd();

        pwdInput.setTransformationMethod(isChecked ? null : PasswordTransformationMethod.getInstance());
        pwdInput.setSelection(selection);
        RalsaLioAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @RalsaLioInstrumented
    private void onUserProtocolClick(View v) {
        openWebPage("Protocals.html#/SmartVillage/userProtocal");
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    @RalsaLioInstrumented
    private void onPrivacyClick(View v) {
        openWebPage("Protocals.html#/SmartVillage/privacyProtocal");
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Both permission callbacks show the camera tip, send module call 2000/3006 and leave the
     * screen through onBackClick.
     */
    void onCameraPermissionDenied() {
        ToastUtils.show(R.string.permission_tips_camera);
        ModuleRouter.getInstance().invokeWithArgs(2000, 3006, 0);
        onBackClick();
    }

    void onCameraPermissionNeverAsk() {
        ToastUtils.show(R.string.permission_tips_camera);
        ModuleRouter.getInstance().invokeWithArgs(2000, 3006, 0);
        onBackClick();
    }

    @Override
    protected int getBackgroundColorRes() {
        return R.color.colorWhite;
    }

    @Override
    protected BasePresenter createPresenter() {
        return createDefaultPresenter();
    }

    private void setGetCodeEnabled(boolean enabled) {
        if (getCodeButton != null) {
            getCodeButton.setEnabled(enabled);
        }
    }

    /**
     * Marks a countdown as running and shows the remaining seconds on the get-code button, which
     * stays disabled.
     */
    @Override
    public void showCountdown(long second) {
        countingDown = true;
        setGetCodeEnabled(false);

        if(getCodeButton != null) {
            getCodeButton.setText(getString(R.string.common_validate_code_countdown, second));
        }
    }

    /**
     * Accepting records protocolAccepted and retries the login with the same phone and code
     * through loginWithAgreement. The other callbacks only open the protocol pages.
     */
    @Override
    public void showAgreementDialog(String phone, String code) {
        ProtocolDialog.newInstance()
            .setCallback(new ProtocolDialog.ProtocolDialogCallback() {
                @Override
                public void onAgree() {
                    protocolAccepted = true;
                    if (presenter != null) {
                        ((LoginContract.LoginPresenter) presenter).loginWithAgreement(phone, code);
                    }
                }

                @Override
                public void onUserProtocol() {
                    openWebPage("Protocals.html#/SmartVillage/userProtocal");
                }

                @Override
                public void onPrivacyProtocol() {
                    openWebPage("Protocals.html#/SmartVillage/privacyProtocal");
                }

                @Override
                public void onServiceTerms() {
                    openWebPage("https://uic-legal.example/legal/service_terms.html");
                }

                @Override
                public void onPrivacyPolicy() {
                    openWebPage("https://uic-legal.example/legal/privacy_policy.html");
                }
            })
            .show(getSupportFragmentManager(), "loginDialog");
    }

    private void openWebPage(String url) {
        ChargeRouter.openWebUrl(this, url);
    }

    /**
     * After a successful send the button is tagged TRUE, so every later get-code click passes true
     * to requestSmsCode. The first click passes false.
     */
    @Override
    public void onSmsCodeSent(boolean failed, String message) {
        if (failed) {
            showToast(TextUtils.isEmpty(message) ?
                    getString(R.string.login_sms_code_send_error) : message);
        } else {
            showToast(getString(R.string.login_sms_code_send_succeed));
            getCodeButton.setTag(Boolean.TRUE);
        }
    }

    /**
     * Sends module call 2000/3001 with the phone, routerPath and loginExtra, then returns
     * RESULT_OK and closes the page.
     */
    private void loginWithPhone(String phone) {
        ModuleRouter.getInstance().invokeWithArgs(2000, 3001, 0, this,
                phone, routerPath, loginExtra);

        // Same event as in onBackPressed and onBackClick when the page was opened after a
        // token failure.
        if (tokenFailure) {
            ModuleRouter.getInstance().invokeWithArgs(2000, 2004, 0, this, false);
        }
        setResult(RESULT_OK);
        finishPage();
    }

    /**
     * The button text reads "get code" when reset is true and "get again" otherwise. The button is
     * re-enabled only if the current phone is valid, and countingDown is cleared last.
     */
    @Override
    public void onCountdownFinished(boolean reset) {
        if (getCodeButton != null) {
            getCodeButton.setText(getString(reset ? R.string.common_get_validate_code :
                    R.string.common_re_get_validate_code));
        }
        setGetCodeEnabled(TextValidator.isPhoneNumber(phoneInput.getText().toString()));
        countingDown = false;
    }

    @Override
    public void onAuthCancel(String message) {

    }

    @Override
    public void showLoginError(String msg) {
        showToast(TextUtils.isEmpty(msg) ?
                getString(R.string.login_error_default) : msg);
    }

    /**
     * Both buttons carry the same OK text, and the dialog cannot be dismissed by cancelling, so it
     * closes through a button.
     */
    @Override
    public void showErrorDialog(int code) {
        CommonDialogFragment.create()
                .setContent(((LoginContract.LoginPresenter) presenter).getErrorMessage(code, ""))
                .setNegativeText(getString(R.string.dialog_alert_ok_text))
                .cancelable(false)
                .setPositiveText(getString(R.string.dialog_alert_ok_text))
                .show(getSupportFragmentManager(), "loginErrorDialog");
    }

    /**
     * Protected so a subclass can supply a different presenter; createPresenter goes through this
     * hook.
     */
    protected LoginContract.LoginPresenter createDefaultPresenter() {
        return new DefaultLoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_uuc_login;
    }

    @Override
    public void onBackPressed() {
        if (tokenFailure) {
            ModuleRouter.getInstance().invokeWithArgs(2000, 2004, 0, this, false);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_get_code) {
            // Without a presenter or a network connection the click does nothing. Otherwise the
            // button is disabled before the request so it cannot be sent twice.
            if (presenter != null && NetworkUtils.isNetworkConnected()) {
                setGetCodeEnabled(false);
                ((LoginContract.LoginPresenter) presenter).requestSmsCode(phoneInput.getText().toString(), v.getTag() == null ? false : true);
            }
        } else if (id == R.id.bt_sign_in) {
            // A missing tag counts as SMS-code mode.
            boolean isPhonePwdType = loginTypeView.getTag() != null && (boolean) loginTypeView.getTag();

            if (presenter != null) {
                if (isPhonePwdType) {
                    ((LoginContract.LoginPresenter) presenter).loginByPassword(phoneInput.getText().toString(), pwdInput.getText().toString());
                } else {
                    ((LoginContract.LoginPresenter) presenter).loginByCode(phoneInput.getText().toString(),
                            codeInput.getText().toString(), protocolAccepted ? false : true);
                }
            }
        } else if (id == R.id.tv_login_type) {
            // The tag holds the current mode; true means password. Going from code mode (false)
            // hides the code row, shows the password row and "find password", sets the switch text
            // back to code login and stores true. Focus then moves to an empty phone field, or
            // else to the field that just appeared.
            boolean isPhonePwdType = (v.getTag() != null && (boolean)v.getTag());

            verifyCodeLayout.setVisibility(isPhonePwdType ? View.VISIBLE : View.GONE);
            pwdLayout.setVisibility(isPhonePwdType? View.GONE : View.VISIBLE);
            findPwdView.setVisibility(isPhonePwdType? View.GONE : View.VISIBLE);
            loginTypeView.setText(isPhonePwdType ? R.string.login_by_pwd : R.string.login_by_verify_code);
            codeInput.setText("");
            pwdInput.setText("");
            v.setTag(!isPhonePwdType);

            View focusView = TextUtils.isEmpty(phoneInput.getText()) ? phoneInput
                    : (isPhonePwdType ? codeInput : pwdInput);
            focusView.requestFocus();
        } else if (id == R.id.tv_find_pwd) {

        } else if (id == R.id.iv_login_alrebex) {
            HDSdkManager.Companion.getInstance().authLogin();
        }

        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    private void setSignInEnabled(boolean enabled) {
        if (signInButton != null) {
            signInButton.setEnabled(enabled);
        }
    }

    @Override
    protected void onDestroy() {
        // Sets up the protocol text again with null handlers, so its clickable parts no longer
        // point at this activity's click methods.
        if (presenter != null) {
            String clickable = getString(R.string.login_protocol);

            ((LoginContract.LoginPresenter) presenter).setupProtocolText(this, protocolView, clickable, null, null);
        }

        super.onDestroy();
    }

    /**
     * Shows or clears the phone error and, in both cases, moves focus back to the phone field.
     */
    private void showPhoneError(boolean enabled) {
        if (phoneInputLayout != null) {
            if (enabled) {
                phoneInputLayout.setError(getString(R.string.login_phone_error));
            } else {
                phoneInputLayout.setErrorEnabled(false);
            }
        }

        if (phoneInput != null) {
            phoneInput.requestFocus();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // The auth app answers with a Uri carrying auth_union_id, auth_code and auth_tel. Any
        // missing parameter is passed on as null. Loading is shown before checkAuthCode, and its
        // callback reaches the presenter through notifyAuthResult.
        Uri uri = intent.getData();
        if (uri != null) {
            String unionId = uri.getQueryParameter("auth_union_id");
            String code = uri.getQueryParameter("auth_code");
            String phone = uri.getQueryParameter("auth_tel");

            showLoading();

            HDSdkManager.Companion.getInstance()
                    .checkAuthCode(code, unionId, (i, s) -> notifyAuthResult(phone, i, s));
        }
    }

    private void notifyAuthResult(String phone, int code, String message) {
        Logger.info("HDSDKManager", "i is " + code);

        if (this.presenter != null) {
            ((LoginContract.LoginPresenter) this.presenter).onAuthResult(code, message, phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to LoginActivityPermissionsDispatcher, which goes with the permission
        // check started in onLoginSuccess.
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The auth-app entry is shown only when the screen was not opened from an auth login and
        // the auth app is installed. INVISIBLE keeps its space in the layout.
        if (!fromAuthLogin && HDUCenter.getHDAuth().isAuthAppExisted()) {
            findViewById(R.id.tv_login_alrebex_tag).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_login_alrebex).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_login_alrebex_tag).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_login_alrebex).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initViews() {
        // Looks up the views that initData, the watchers and the click handlers use, and reads
        // fromAuthLogin from the intent.
        super.initViews();

        phoneInputLayout = findViewById(R.id.til_input_phone);
        phoneInput = findViewById(R.id.et_input_phone);

        verifyCodeLayout = findViewById(R.id.rl_verify_code);
        codeInput = findViewById(R.id.et_input_code);
        getCodeButton = findViewById(R.id.bt_get_code);

        pwdLayout = findViewById(R.id.rl_pwd_input);
        pwdInput = findViewById(R.id.et_pwd_input);

        signInButton = findViewById(R.id.bt_sign_in);

        loginTypeView = findViewById(R.id.tv_login_type);
        findPwdView = findViewById(R.id.tv_find_pwd);
        protocolView = findViewById(R.id.tv_protocol);
        protocolView.setLongClickable(false);
        fromAuthLogin = getIntent().getBooleanExtra("LoginActivity.from.auth.login", false);
    }

    @Override
    public void onLoginSuccess(String phone) {
        // Stores the phone for submitPhoneLogin and then goes through the permissions dispatcher
        // rather than calling submitPhoneLogin directly.
        successPhone = phone;
        LoginActivityPermissionsDispatcher.submitPhoneLoginWithPermissionCheck(this);
    }

    void submitPhoneLogin() {
        // An empty phone from the presenter falls back to the number typed in the phone field.
        loginWithPhone(TextUtils.isEmpty(successPhone) ? phoneInput.getText().toString() : successPhone);
    }

    @Override
    protected void onBackClick() {
        // Matches onBackPressed: after a token failure it sends module call 2000/2004 and
        // finishes.
        if (tokenFailure) {
            ModuleRouter.getInstance().invokeWithArgs(2000, 2004, 0, this, false);
            finish();
        } else {
            super.onBackClick();
        }
    }
}
