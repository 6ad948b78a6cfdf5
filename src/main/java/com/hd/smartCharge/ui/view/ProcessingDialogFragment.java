/*
 * A modal dialog fragment that shows one tip string in a centred, fixed-width window with a
 * transparent background, and stays open when the user taps outside it. Callers get an instance
 * from Companion.newInstance(), chain setTips to store the text, then show it. onCreateDialog
 * inflates the layout and copies the stored text into the tips view once. The remaining overrides
 * call super and then pass each lifecycle or visibility change to the analytics tracking helper.
 */
package com.hd.smartCharge.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;

import java.util.HashMap;

public final class ProcessingDialogFragment extends DialogFragment {
    public static final Companion Companion = new Companion();

    private HashMap viewCache;
    /**
     * Starts empty, so the tips view shows no text if setTips is never called; the value is read
     * only while the dialog is being built.
     */
    private String tips = "";
    /**
     * Casts the found view to TextView, so the layout must give dialog_processing_tips a TextView;
     * a later setTips call does not update a dialog that is already built.
     */
    private final void bindTipsText(View view) {
        View findViewById = view.findViewById(R.id.dialog_processing_tips);
        ((TextView) findViewById).setText(this.tips);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog((Context) getActivity(), R.style.Actionsheet_Theme);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_countdown, null, false);
        bindTipsText(inflate);
        dialog.setContentView(inflate);
        // Taps outside the window leave the dialog open; this call does not change how the back
        // key behaves.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Colour 0 is fully transparent, so only the inflated layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 17 is Gravity.CENTER and -2 is WRAP_CONTENT, so the window is centred, as tall as
            // its content, and as wide as the dialog_common_width dimension.
            attributes.gravity = 17;
            attributes.height = -2;
            FragmentActivity activity = getActivity();
            attributes.width = activity.getResources().getDimensionPixelSize(R.dimen.dialog_common_width);
            window.setAttributes(attributes);
            // Clearing the decor view's padding keeps the content from being inset inside that
            // width.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
        return dialog;
    }

    /**
     * Returns this so it can be chained after newInstance(); it must run before the dialog is
     * created to take effect.
     */
    public final ProcessingDialogFragment setTips(String str) {
        this.tips = str;
        return this;
    }

    public void clearViewCache() {
        // The map is read into a local and null-checked, so nothing happens when no cache exists.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @RalsaLioInstrumented
    @Override
    public void onHiddenChanged(boolean z) {
        super.onHiddenChanged(z);
        RalsaLioAutoTrackHelper.trackOnHiddenChanged(this, z);
    }

    @RalsaLioInstrumented
    @Override
    public void onResume() {
        super.onResume();
        RalsaLioAutoTrackHelper.trackFragmentResume(this);
    }

    @RalsaLioInstrumented
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        RalsaLioAutoTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    @RalsaLioInstrumented
    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        RalsaLioAutoTrackHelper.trackFragmentSetUserVisibleHint(this, z);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The fragment starts with empty tips, so call setTips before showing it.
         */
        public final ProcessingDialogFragment newInstance() {
            return new ProcessingDialogFragment();
        }
    }
}
