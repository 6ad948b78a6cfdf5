/*
 * Shows the privacy policy text with a bold, colored title line and two tappable links, plus agree
 * and disagree buttons. initViews styles the text, adds the links through addLink and wires the
 * buttons. Agreeing stores policy version 4 in the "setting" preferences, then opens either the
 * guide or the main screen. SchemeActivity reads that value and skips this screen once it is 4 or
 * more. Disagreeing opens a confirmation dialog, which closes the activity only when it reports
 * -1.
 */
package com.hd.smartCharge.ui.start.activity;

import android.graphics.Typeface;
import android.text.Spanned;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import cn.alrebex.it.hdtoolkits.preferences.SharedPrefsUtils;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.base.util.PrefsUtil;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.activity.MainActivity;

import java.util.HashMap;

public final
class PrivacyPolicyActivity
        extends BaseChargeActivity {
    /**
     * Link span that opens one of two web pages through the router. The flag chooses which page.
     */
    final class PolicyLinkSpan
            extends ClickableSpan {
        private final boolean isHd;

        PolicyLinkSpan(boolean isHd) {
            this.isHd = isHd;
        }

        @Override
        @RalsaLioInstrumented
        public void onClick(View widget) {
            String str;
            // True gives an absolute web address and false a relative page path; both go to the
            // same router call.
            if (this.isHd) {
                str = "https://legal.example/legalnew/privacy_policy.html";
            } else {
                str = "Protocals.html#/SmartVillage/privacyProtocal";
            }
            ChargeRouter.openWebUrl(PrivacyPolicyActivity.this, str);
            RalsaLioAutoTrackHelper.trackViewOnClick(widget);
        }

        /**
         * Does not call super, so the default link color and underline are not applied. The color
         * comes from the ForegroundColorSpan set in addLink.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
    
    public static final Companion companion = new Companion();
    private HashMap viewCache;
    /**
     * Compares the stored version name with "1.1.0". On a mismatch, including when nothing is
     * stored yet, it stores "1.1.0" and returns true, so later calls return false.
     */
    private boolean needsPolicyReconfirm() {
        if (!"1.1.0".equals(PrefsUtil.getVersionName())) {
            PrefsUtil.setVersionName("1.1.0");
            return true;
        }
        return false;
    }
    
    private void showReconfirmDialog() {
        CommonDialogFragment.Companion.newInstance().setLayoutResId(R.layout.dialog_common_charging_v).setTitle(
                getString(R.string.privacy_policy_reconfirm_title)).setLeftButtonText(
                getString(R.string.privacy_policy_reconfirm_cancel)).setRightButtonText(
                getString(R.string.privacy_policy_reconfirm_ok)).setContent(
                getString(R.string.privacy_policy_reconfirm_content)).setButtonClickListener(
                new CommonDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        // Only -1 closes the activity. Any other value leaves the policy screen
                        // open, so the user can still agree.
                        if (which == -1) {
                            finish();
                        }
                    }
                }).show(getSupportFragmentManager(), "charging_dialog");
    }
    
    /**
     * Colors the last occurrence of text in content and makes it clickable, so the text must occur
     * in content. For example, 6 characters found last at index 40 get spans from 40 to 46.
     */
    private void addLink(
            SpannableString content, String text, boolean isHd) {
        int start = content.toString().lastIndexOf(text);
        int end = text.length() + start;
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.color_common_green));
        // Text inserted at either edge does not join the link.
        content.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new PolicyLinkSpan(isHd), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    
    /**
     * Static entry points used by the button handlers. Each one forwards to the matching private
     * method.
     */
    public static final void handleAgree(PrivacyPolicyActivity activity) {
        activity.applyBackgroundColor();
    }
    public static final void handleDisagree(PrivacyPolicyActivity activity) {
        activity.showReconfirmDialog();
    }
    
    /**
     * Opens the guide when the stored version name has just been updated, otherwise the main
     * screen. It finishes this activity in both cases.
     */
    private void applyBackgroundColor() {
        if (needsPolicyReconfirm()) {
            GuideActivity.start(this);
        } else {
            MainActivity.start(this);
        }
        finish();
    }
    
    @Override
    protected boolean shouldInterceptBack() {
        return false;
    }
    
    /**
     * Looks up a view once per id, keeping it in a map created on first use. A null result is
     * stored, but it is looked up again next time because the map returns null for it.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy_policy;
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        SpannableString spannableString = new SpannableString(
                getString(R.string.setting_privacy_policy_content));
        // text is the same object as spannableString, so the spans added below still show when it
        // is set on the TextView.
        CharSequence text = spannableString;
        // The first line is the title
        int titleEnd = text.toString().indexOf("\n");
        // The string must contain a newline. Without one, titleEnd is -1 and setSpan throws.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, titleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The title color and the 16sp size cover the same range as the bold span.
        spannableString.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.color_222A37)), 0, titleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.txt_size_16sp)),
                0, titleEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String string = getString(R.string.privacy_policy_sc);
        addLink(spannableString, string, false);
        String hdLinkText = getString(R.string.privacy_policy_hd);
        addLink(spannableString, hdLinkText, true);
        TextView textView = (TextView) findViewCached(R.id.privacy_policy_content);
        textView.setText(text);
        TextView textView2 = (TextView) findViewCached(R.id.privacy_policy_content);
        // Required for the link spans to receive taps.
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        TextView textView3 = (TextView) findViewCached(R.id.privacy_policy_content);
        // Disables long-press on the policy text.
        textView3.setLongClickable(false);
        ((TextView) findViewCached(R.id.privacy_policy_confirm)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @RalsaLioInstrumented
                    public final void onClick(View it) {
                        // Stores version 4 before navigating; SchemeActivity compares against this
                        // value.
                        SharedPrefsUtils.put("setting", "privacy_policy_version", Integer.valueOf(4));
                        handleAgree(PrivacyPolicyActivity.this);
                        RalsaLioAutoTrackHelper.trackViewOnClick(it);
                    }
                });
        ((TextView) findViewCached(R.id.privacy_policy_disagree)).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @RalsaLioInstrumented
                    public final void onClick(View it) {
                        handleDisagree(PrivacyPolicyActivity.this);
                        RalsaLioAutoTrackHelper.trackViewOnClick(it);
                    }
                });
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    public static final
            class Companion {
        private Companion() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, PrivacyPolicyActivity.class));
        }
    }
}
