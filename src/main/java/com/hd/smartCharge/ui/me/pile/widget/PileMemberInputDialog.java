/*
 * Shows a centred dialog with a title and one text field, and reports the text through a
 * ButtonCallback. A caller gets an instance from factory, chains setTitle and setCallback, then
 * shows it. onCreateDialog builds the Dialog and calls bindViews, which reads the title and wires
 * both buttons. Confirm checks the input length before calling back. Cancel always calls back and
 * then dismisses. The overridden lifecycle methods each call super and then forward the event to
 * the analytics helper.
 */
package com.hd.smartCharge.ui.me.pile.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;

import java.util.HashMap;

public final class PileMemberInputDialog extends DialogFragment {
    /**
     * Read only inside bindViews during onCreateDialog, so setTitle must be called before the
     * dialog is created to have any effect.
     */
    private String title = "";
    /**
     * May stay null; both button handlers check for null and then skip the callback.
     */
    private ButtonCallback callback;
    /**
     * 按钮点击回调
     *
     * @property onButtonClick which = 0 确认 which = -1 取消
     */
    public interface ButtonCallback {

        void onButtonClick(int i, String str);
    }

    public static final class Factory {
        private Factory() {
            super();
        }

        /**
         * Returns a dialog with an empty title and no callback; nothing is passed as fragment
         * arguments.
         */
        public final PileMemberInputDialog newInstance() {
            return new PileMemberInputDialog();
        }
    }

    public static final Factory factory = new Factory();

    /**
     * The EditText is captured by both click listeners, so each click reads the field's current
     * text rather than the text at bind time.
     */
    private void bindViews(View view) {
        View findViewById = view.findViewById(R.id.common_dialog_title);
        ((TextView) findViewById).setText(this.title);
        EditText editText = (EditText) view.findViewById(R.id.pile_member_input_dialog_edittext);
        ((TextView) view.findViewById(R.id.common_dialog_right_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            @RalsaLioInstrumented
            public final void onClick(View view) {
                // Empty input, or input shorter than 11 characters, shows a short toast and leaves
                // the dialog open. Unlike cancel, confirm never calls dismiss(), so what follows a
                // confirm is left to the callback.
                if (editText.getText().length() == 0) {
                    Toast.makeText(PileMemberInputDialog.this.getActivity(), R.string.pile_member_add_phone_empty_tips, 0).show();
                } else if (editText.length() >= 11) {
                    ButtonCallback buttonCallback = PileMemberInputDialog.getCallback(PileMemberInputDialog.this);
                    if (buttonCallback != null) {
                        buttonCallback.onButtonClick(0, editText.getText().toString());
                    }
                } else {
                    Toast.makeText(PileMemberInputDialog.this.getActivity(), R.string.pile_member_add_phone_length_incorrect, 0).show();
                }
                // Runs after every branch, including the two toast branches, so every confirm tap
                // is tracked.
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        ((TextView) view.findViewById(R.id.common_dialog_left_btn)).setOnClickListener(new View.OnClickListener() {

            @Override
            @RalsaLioInstrumented
            public final void onClick(View view) {
                ButtonCallback buttonCallback = PileMemberInputDialog.getCallback(PileMemberInputDialog.this);
                if (buttonCallback != null) {
                    // Cancel also passes the current text, even if it is empty or too short.
                    buttonCallback.onButtonClick(-1, editText.getText().toString());
                }
                // Dismisses after the callback returns, so the callback runs while the dialog is
                // still showing.
                PileMemberInputDialog.this.dismiss();
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(getActivity(), R.style.Actionsheet_Theme);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pile_member_input, null, false);
        bindViews(inflate);
        dialog.setContentView(inflate);
        // Tapping outside cancels the dialog without going through either button, so the callback
        // is not called in that case.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // A fully transparent colour, so only the inflated layout's own background is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 17 is Gravity.CENTER and -2 is WRAP_CONTENT: the dialog is centred and only as tall
            // as its content.
            attributes.gravity = 17;
            attributes.height = -2;
            FragmentActivity activity = getActivity();
            // getActivity() is null when the fragment is not attached, and then creating the
            // dialog fails here.
            if (activity == null) {
                throw new NullPointerException();
            }
            attributes.width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_common_width);
            window.setAttributes(attributes);
            // Removing the decor padding makes the visible width match the dialog_common_width
            // dimension exactly.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        return dialog;
    }

    /**
     * Returns this so calls can be chained after factory.newInstance().
     */
    public final PileMemberInputDialog setCallback(ButtonCallback buttonCallback) {
        this.callback = buttonCallback;
        return this;
    }

    public final PileMemberInputDialog setTitle(String str) {
        this.title = str;
        return this;
    }

    private HashMap cache;
    public void clearCachedViews() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    /**
     * Clears the cache after super.onDestroyView(), so it is emptied each time the dialog's view
     * is torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearCachedViews();
    }

    @Override
    @RalsaLioInstrumented
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        RalsaLioAutoTrackHelper.trackOnHiddenChanged(this, z);
    }

    @Override
    @RalsaLioInstrumented
    public void onResume() {
        super.onResume();
        RalsaLioAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @RalsaLioInstrumented
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RalsaLioAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @Override
    @RalsaLioInstrumented
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        RalsaLioAutoTrackHelper.trackFragmentSetUserVisibleHint(this, z);
    }

    /**
     * Static access to the callback field, used by the anonymous button listeners.
     */
    public static final ButtonCallback getCallback(PileMemberInputDialog pileMemberInputDialog) {
        return pileMemberInputDialog.callback;
    }

}
