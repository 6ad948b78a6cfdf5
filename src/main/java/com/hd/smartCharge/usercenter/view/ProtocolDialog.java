package com.hd.smartCharge.usercenter.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.hd.smartCharge.usercenter.R;

/**
 * Asks a first sign-in with a code to agree to the user protocol and privacy texts; each text
 * opens from the list.
 */
public class ProtocolDialog extends DialogFragment {

    public interface ProtocolDialogCallback {
        void onAgree();

        void onUserProtocol();

        void onPrivacyProtocol();

        void onServiceTerms();

        void onPrivacyPolicy();
    }

    private ProtocolDialogCallback callback;

    public static ProtocolDialog newInstance() {
        return new ProtocolDialog();
    }

    public ProtocolDialog setCallback(ProtocolDialogCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] texts = {getString(R.string.login_user_protocol_2_sdk), getString(R.string.login_privacy_protocol_2_sdk),
                getString(R.string.login_service_terms), getString(R.string.login_privacy_policy)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.login_protocol)
                .setItems(texts, (dialog, which) -> {
                    if (callback == null) {
                        return;
                    }
                    if (which == 0) {
                        callback.onUserProtocol();
                    } else if (which == 1) {
                        callback.onPrivacyProtocol();
                    } else if (which == 2) {
                        callback.onServiceTerms();
                    } else {
                        callback.onPrivacyPolicy();
                    }
                })
                .setPositiveButton(R.string.policy_agree, (dialog, which) -> {
                    if (callback != null) {
                        callback.onAgree();
                    }
                })
                .setNegativeButton(R.string.cancel_action, null)
                .create();
    }
}
