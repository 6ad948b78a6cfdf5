/*
 * Builds the styled texts for the environmental protection screen and starts the carbon account
 * load. Each builder formats a string resource and sets spans at fixed character offsets, so the
 * resource text must fit those offsets. loadData shows loading and hands the result to
 * CarbonAccountCallback, which hides it again.
 */
package com.hd.smartCharge.ui.me.account;

import android.text.Spanned;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import androidx.core.content.ContextCompat;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.me.contract.EnvProtectionContract;

public final class CarbonAccountPresenter extends EnvProtectionContract.Presenter {
    @Override
    public SpannableString buildTagText(Context context, int resId) {
        String content = context.getString(resId);
        SpannableString spannable = new SpannableString(content);
        // Only the character at index 2 is shrunk to 70%; the resource text needs at least three
        // characters, or setSpan throws.
        spannable.setSpan(new RelativeSizeSpan(0.7F), 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public SpannableString buildValueText(Context context, int resId, String num) {
        String content = context.getString(resId, num);
        SpannableString spannable = new SpannableString(content);
        // The last two characters keep their normal size and take the gray color, and everything
        // before them is tripled; for example, a formatted text of length 6 gets spans 0–4 and
        // 4–6.
        spannable.setSpan(new RelativeSizeSpan(3.0F), 0, content.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_8C939F)), content.length() - 2, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public SpannableString buildRankText(Context context, int resId, String rank) {
        String rankStr = context.getString(resId, rank);
        // The rank is placed right before the percent sign.
        int flag = rankStr.indexOf("%");
        SpannableString spannable = new SpannableString(rankStr);
        // With rank "85" and the percent sign at index 10, the span covers indices 8 to 10; a text
        // with no "%" gives a negative start, and setSpan throws.
        spannable.setSpan(new RelativeSizeSpan(1.5F), flag - rank.length(), flag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), flag - rank.length(), flag, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public void loadData() {
        EnvProtectionContract.View view = this.view;
        if (view != null) {
            view.showLoading();
        }

        ChargeRepository.getInstance().fetchCarbonAccount(new CarbonAccountCallback(this));
    }
}
