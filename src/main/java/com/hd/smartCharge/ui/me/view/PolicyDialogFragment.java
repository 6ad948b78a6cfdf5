/*
 * Shows a centered policy dialog built from a chosen layout. It displays either the styled content
 * passed in or an empty default, with agree and disagree buttons. Callers get an instance from the
 * companion, chain setLayoutRes, setContent and setCallback, and only then show it, because the
 * layout and text are read once when the dialog is created. Each button reports its choice to the
 * callback (0 for agree, -1 for disagree) and then dismisses the dialog. The remaining overrides
 * forward lifecycle and visibility events to the analytics helper.
 */
package com.hd.smartCharge.ui.me.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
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
import com.hd.smartCharge.base.widget.CommonDialogFragment;

import java.util.HashMap;

public final
class PolicyDialogFragment extends DialogFragment {

    public static final Companion companion = new Companion();
    /**
     * May stay null; both button handlers check it before reporting a choice.
     */
    private CommonDialogFragment.OnButtonClickListener callback;
    private HashMap viewCache;
    private String defaultContent ;
    private SpannableString content ;
    /**
     * Layout inflated in onCreateDialog. It must contain the three view ids looked up in
     * bindViews.
     */
    private int layoutRes ;

    {
        defaultContent ="";
        content = new SpannableString("");
        layoutRes = R.layout.dialog_policy;
    }

    /**
     * Sets the text and wires both buttons on the inflated view. It runs once from onCreateDialog,
     * so content set after that is not shown.
     */
    private void bindViews(View view) {
        Object obj;
        TextView textView = (TextView) view.findViewById(R.id.policy_content);
        TextView agreeButton = (TextView) view.findViewById(R.id.policy_agree);
        TextView disagreeButton = (TextView) view.findViewById(R.id.policy_disagree);
        // Prefer the styled content when one has been set
        boolean z = content.length() > 0;
        if (z) {
            obj = content;
        } else {
            obj = defaultContent;
        }
        textView.setText((CharSequence) obj);
        // Lets ClickableSpans inside the content respond to taps.
        textView.setMovementMethod(new LinkMovementMethod());
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View it) {
                CommonDialogFragment.OnButtonClickListener listener = callback;
                if (listener != null) {
                    // 0 signals agreement to the caller.
                    listener.onButtonClick(0);
                }
                // The listener runs before the dialog is dismissed.
                PolicyDialogFragment.this.dismiss();
                RalsaLioAutoTrackHelper.trackViewOnClick(it);
            }
        });
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View it) {
                CommonDialogFragment.OnButtonClickListener listener = callback;
                if (listener != null) {
                    // -1 signals refusal; the order of steps matches the agree handler.
                    listener.onButtonClick(-1);
                }
                PolicyDialogFragment.this.dismiss();
                RalsaLioAutoTrackHelper.trackViewOnClick(it);
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        // Builds a plain Dialog with the action-sheet theme, so the fragment sets the content view
        // and window itself.
        Dialog dialog = new Dialog(activity, R.style.Actionsheet_Theme);
        View inflate = LayoutInflater.from(getActivity()).inflate(this.layoutRes, null, false);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        // Routes dismissal to the fragment's own handling, which DialogFragment implements as a
        // dismiss listener.
        dialog.setOnDismissListener(this);
        bindViews(inflate);
        Window window = dialog.getWindow();
        // getWindow can return null; in that case the sizing below is skipped.
        if (window != null) {
            // Makes the window background transparent, so only the inflated layout is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            // 17 is center gravity and -2 is wrap content. The dialog sits in the middle, as tall
            // as its content, with a fixed width taken from dimens.
            attributes.gravity = 17;
            attributes.height = -2;
            FragmentActivity activity2 = getActivity();
            attributes.width = activity2.getResources().getDimensionPixelSize(R.dimen.dialog_policy_width);
            window.setAttributes(attributes);
            View decorView = window.getDecorView();
            // Removes the decor padding so the content spans the configured width.
            decorView.setPadding(0, 0, 0, 0);
        }
        return dialog;
    }

    /**
     * The chained setters return this. Call them before show, since the values are read when the
     * dialog is created.
     */
    public final PolicyDialogFragment setLayoutRes(int i) {
        this.layoutRes = i;
        return this;
    }

    /**
     * A non-empty value replaces the default text. An empty one leaves the default showing.
     */
    public final PolicyDialogFragment setContent(SpannableString spannableString) {
        this.content = spannableString;
        return this;
    }

    public final PolicyDialogFragment setCallback(CommonDialogFragment.OnButtonClickListener onButtonClickListener) {
        this.callback = onButtonClickListener;
        return this;
    }

    public void clearViewCache() {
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

    public static
    final class Companion {

        private Companion() {
        }

        public final PolicyDialogFragment newInstance() {
            Bundle bundle = new Bundle();
            PolicyDialogFragment policyDialogFragment = new PolicyDialogFragment();
            // Attaches an empty arguments bundle; no values pass through it.
            policyDialogFragment.setArguments(bundle);
            return policyDialogFragment;
        }
    }
}
