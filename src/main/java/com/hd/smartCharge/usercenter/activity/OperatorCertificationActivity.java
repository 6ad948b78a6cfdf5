/*
 * Runs operator real-name certification. The user enters a name, an ID card number and an SMS code
 * sent to the logged-in phone, and must tick the protocol checkbox; OperatorCertificationPresenter
 * then submits all of it. The presenter drives the code button through onCountdownTick,
 * onCodeButtonReset and onSendCodeResult, and ends the flow with onCertificationSuccess, which
 * opens the success page and finishes this screen, or with onCertificationFailed. Views are found
 * through findViewCached, a map from id to view that fills on first use. Small static helpers
 * expose the presenter, the code-button state and the ID check for a given activity instance.
 */
package com.hd.smartCharge.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import cn.alrebex.it.common.ui.widget.view.ClearableEditText;
import cn.alrebex.it.hdtoolkits.idcard.IdCardUtil;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.activity.BaseWebActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.contract.OperatorCertificationContract;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.presenter.OperatorCertificationPresenter;

import java.util.HashMap;

public final class OperatorCertificationActivity extends BaseChargeMvpActivity
        implements OperatorCertificationContract.OperatorCertificationView {

    /**
     * Single shared launcher; its constructor is private, so starts go through launcher.start.
     */
    public static final Launcher launcher = new Launcher();
    /**
     * Raw map from Integer id to View, filled lazily by findViewCached. A lookup that returned
     * null is stored as well and is retried on the next call.
     */
    private HashMap viewCache;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_operator_certification;
    }

    @Override
    public void onCountdownTick(long time) {
        // Keeps the code button disabled on every tick and shows the remaining time through a
        // format string that takes time as its argument.
        setCodeButtonEnabled(false);
        TextView textView = (TextView) findViewCached(R.id.tv_operator_certification_code_text);
        if (textView != null) {
            textView.setText(getString(R.string.operator_certification_validate_code_countdown, time));
        }
    }

    @Override
    public void onCertificationSuccess(String name, String id) {
        CertificationSuccessActivity.starter.start(context, name, id);
        finish();
    }

    @Override
    public void onSendCodeResult(boolean failed, String message) {
        // On failure, an empty or null message falls back to the generic send-error text, and the
        // button tag is left as it was.
        if (failed) {
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.login_sms_code_send_error);
            }
            showToast(message);
            return;
        }
        showToast(getString(R.string.login_sms_code_send_succeed));
        TextView codeView = (TextView) findViewCached(R.id.tv_operator_certification_code_text);
        // Tagging the button records that a code was sent once; the send listener treats any
        // non-null tag as a resend.
        codeView.setTag(true);
    }

    @Override
    public void onCodeButtonReset(boolean firstTime) {
        // The first reset shows the get-code label and later resets show the re-get label; both
        // then re-enable the button.
        if (firstTime) {
            TextView codeView = (TextView) findViewCached(R.id.tv_operator_certification_code_text);
            if (codeView != null) {
                codeView.setText(getString(R.string.common_get_validate_code));
            }
        } else {
            TextView codeView = (TextView) findViewCached(R.id.tv_operator_certification_code_text);
            if (codeView != null) {
                codeView.setText(getString(R.string.common_re_get_validate_code));
            }
        }
        setCodeButtonEnabled(true);
    }

    @Override
    public void onCertificationFailed(String message) {
        // A null or empty message falls back to the generic failure text.
        boolean isEmpty;
        if (message == null) {
            isEmpty = true;
        } else {
            isEmpty = message.length() == 0;
        }
        if (isEmpty) {
            showToast(getString(R.string.operator_certification_fail));
        } else {
            showToast(message);
        }
    }

    /**
     * Shows the login error dialog.
     * @param resId Res Id.
     */
    @Override
    public void showMessage(int resId) {
        // Whatever resId is passed, the same fixed message appears in a dialog that cannot be
        // cancelled and has a single OK button.
        CommonDialogFragment.Companion.getInstance()
                .message(getString(R.string.uuc_login_error_17025))
                .cancelable(false)
                .positiveText(getString(R.string.dialog_alert_ok_text))
                .show(getSupportFragmentManager(), "loginErrorDialog");
    }

    protected OperatorCertificationPresenter newPresenter() {
        return new OperatorCertificationPresenter();
    }

    /**
     * No-op when the code view is absent from the layout.
     */
    private final void setCodeButtonEnabled(boolean enabled) {
        TextView textView = (TextView) findViewCached(R.id.tv_operator_certification_code_text);
        if (textView != null) {
            textView.setEnabled(enabled);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.operator_certification_title);
        TextView textView = (TextView) findViewCached(R.id.tv_operator_certification_phone);
        if (textView != null) {
            LoginManager instance = LoginManager.getInstance();
            // Displays the logged-in phone number, to which the SMS code is sent.
            textView.setText(instance.getUserPhone());
        }
        CheckBox checkBox = (CheckBox) findViewCached(R.id.cb_operator_certification_protocol);
        if (checkBox != null) {
            checkBox.setLongClickable(false);
        }
        OperatorCertificationPresenter operatorCertificationPresenter = (OperatorCertificationPresenter) presenter;
        if (operatorCertificationPresenter != null) {
            // Hands the protocol checkbox, the protocol text and an OClick listener to the
            // presenter for linking.
            operatorCertificationPresenter.bindProtocolLink(this, (TextView) findViewCached(R.id.cb_operator_certification_protocol),
                    getString(R.string.operator_certification_protocol), (View.OnClickListener) new OClick(this));
        }
        Button button = (Button) findViewCached(R.id.password_setting_confirm_btn);
        if (button != null) {
            button.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @RalsaLioInstrumented
                @Override
                public final void onClick(View v) {
                    // Checks run in a fixed order and stop at the first failure: protocol ticked,
                    // name non-empty, ID card non-empty, ID card valid, code non-empty. Each
                    // failure shows its own error text and submits nothing.
                    CheckBox checkBox = (CheckBox) findViewCached(R.id.cb_operator_certification_protocol);
                    if (!checkBox.isChecked()) {
                        showToast(getString(R.string.operator_certification_error_1));
                    } else {
                        AppCompatEditText appCompatEditText = (AppCompatEditText) findViewCached(R.id.et_operator_certification_name);
                        Editable text = appCompatEditText.getText();
                        if (text != null && text.length() == 0) {
                            showToast(getString(R.string.operator_certification_error_2));
                        } else {
                            AppCompatEditText idCardEdit = (AppCompatEditText) findViewCached(R.id.et_operator_certification_id_card);
                            Editable idCardText = idCardEdit.getText();
                            if (idCardText != null && idCardText.length() == 0) {
                                showToast(getString(R.string.operator_certification_error_3));
                            } else if (!checkIdCard(OperatorCertificationActivity.this, String.valueOf(((AppCompatEditText) findViewCached(R.id.et_operator_certification_id_card)).getText()))) {
                                showToast(getString(R.string.operator_certification_error_4));
                            } else {
                                ClearableEditText clearableEditText = (ClearableEditText) findViewCached(R.id.et_operator_certification_code);
                                Editable codeText = clearableEditText.getText();
                                // At this step, only an empty code blocks submission.
                                if (codeText == null || codeText.length() != 0) {
                                    OperatorCertificationPresenter presenter = getPresenter(OperatorCertificationActivity.this);
                                    if (presenter != null) {
                                        AppCompatEditText nameEdit = (AppCompatEditText) findViewCached(R.id.et_operator_certification_name);
                                        String valueOf = String.valueOf(nameEdit.getText());
                                        AppCompatEditText appCompatEditText4 = (AppCompatEditText) findViewCached(R.id.et_operator_certification_id_card);
                                        String idCardNumber = String.valueOf(appCompatEditText4.getText());
                                        LoginManager instance = LoginManager.getInstance();
                                        String userPhone = instance.getUserPhone();
                                        ClearableEditText codeEdit = (ClearableEditText) findViewCached(R.id.et_operator_certification_code);
                                        // Submits the name, the ID number, the logged-in phone and
                                        // the code; the outcome returns through
                                        // onCertificationSuccess or onCertificationFailed.
                                        presenter.submitCertification(valueOf, idCardNumber, userPhone, String.valueOf(codeEdit.getText()));
                                    }
                                } else {
                                    showToast(getString(R.string.operator_certification_error_5));
                                }
                            }
                        }
                    }

                    RalsaLioAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        TextView sendCodeView = (TextView) findViewCached(R.id.tv_operator_certification_code_text);
        if (sendCodeView != null) {
            sendCodeView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @RalsaLioInstrumented
                @Override
                public final void onClick(View v) {
                    boolean resend;
                    // Without a network connection the tap does nothing except tracking, and the
                    // button stays enabled.
                    if (NetworkUtils.isNetworkConnected()) {
                        // The button is disabled before the request; onCodeButtonReset re-enables
                        // it later.
                        setCodeEnabledStatic(OperatorCertificationActivity.this, false);
                        OperatorCertificationPresenter presenter = getPresenter(OperatorCertificationActivity.this);
                        if (presenter != null) {
                            LoginManager instance = LoginManager.getInstance();
                            String userPhone = instance.getUserPhone();
                            // A tag set by onSendCodeResult turns this tap into a resend request.
                            if (v.getTag() != null) {
                                resend = true;
                            } else {
                                resend = false;
                            }
                            presenter.sendCode(userPhone, resend);
                        }
                    }

                    RalsaLioAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Creates the map on the first call, then returns the stored view for an id and falls back to
     * findViewById when none is stored.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    public static final class Launcher {

        private Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context,
                    OperatorCertificationActivity.class));
        }
    }

    /**
     * Opens the license agreement page in BaseWebActivity, passing a relative path as web_url.
     */
    private static final class OClick implements View.OnClickListener {
        private final OperatorCertificationActivity cityPayNewPasswordActivity;

        @Override
        @RalsaLioInstrumented
        public final void onClick(View v) {
            cityPayNewPasswordActivity.startActivity(new Intent(cityPayNewPasswordActivity, BaseWebActivity.class)
                    .putExtra("web_url", "Protocals.html#/SmartVillage/LicenseAgreement"));
            RalsaLioAutoTrackHelper.trackViewOnClick(v);
        }

        OClick(OperatorCertificationActivity cityPayNewPasswordActivity) {
            super();
            this.cityPayNewPasswordActivity = cityPayNewPasswordActivity;
        }
    }

    /**
     * Static bridge that the submit listener uses for ID validation.
     */
    public static boolean checkIdCard(OperatorCertificationActivity thisActivity, String id) {
        return thisActivity.verifyIdCard(id);
    }

    private boolean verifyIdCard(String num) {
        // Valid only when IdCardUtil.check returns exactly this fixed message; any other returned
        // text, or null, counts as invalid.
        return "该身份证有效！".equals(IdCardUtil.check(num));
    }

    public static void setCodeEnabledStatic(OperatorCertificationActivity pwdActivity, boolean enabled) {
        // The send-code listener uses this to disable the button before requesting a code.
        pwdActivity.setCodeButtonEnabled(enabled);
    }

    /**
     * Returns null when no presenter is attached, and both listeners check for that.
     */
    public static OperatorCertificationPresenter getPresenter(OperatorCertificationActivity pwdActivity) {
        return (OperatorCertificationPresenter) pwdActivity.presenter;
    }

}
