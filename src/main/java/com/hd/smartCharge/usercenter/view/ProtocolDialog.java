package com.hd.smartCharge.usercenter.view;

import android.view.View;

import cn.alrebex.it.hdtoolkits.app.ContextHolder;

import com.hd.smartCharge.ui.me.view.PolicyDialogFragment;
import com.hd.smartCharge.usercenter.R;

/**
 * Asks a first sign-in with a code to agree to the user protocol and privacy texts: the app's
 * policy dialog, whose text links each of them; 同意 goes on.
 */
public class ProtocolDialog {

    public interface ProtocolDialogCallback {
        void onAgree();

        void onUserProtocol();

        void onPrivacyProtocol();

        void onServiceTerms();

        void onPrivacyPolicy();
    }

    public static ProtocolDialog newInstance() {
        return new ProtocolDialog();
    }

    /**
     * The policy dialog, ready to show, answering callback.
     */
    public PolicyDialogFragment setCallback(final ProtocolDialogCallback callback) {
        String text = ContextHolder.getContext().getString(R.string.login_agreement);
        return PolicyDialogFragment.companion.newInstance()
                .setContent(ProtocolLinks.link(text, (View v) -> callback.onUserProtocol(),
                        (View v) -> callback.onPrivacyProtocol(), (View v) -> callback.onServiceTerms(),
                        (View v) -> callback.onPrivacyPolicy()))
                .setCallback(type -> {
                    if (type == 0) {
                        callback.onAgree();
                    }
                });
    }
}
