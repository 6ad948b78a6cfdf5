package com.hd.smartCharge.usercenter.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Agreement texts: the n-th 《》 part of a text opens through the n-th listener; a null listener
 * leaves its part plain. The text view needs LinkMovementMethod for the links to take taps.
 */
public final class ProtocolLinks {

    private ProtocolLinks() {
    }

    public static SpannableString link(String text, View.OnClickListener... listeners) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf('《');
        for (int i = 0; i < listeners.length && start >= 0; i++) {
            int end = text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            final View.OnClickListener listener = listeners[i];
            if (listener != null) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onClick(widget);
                    }
                }, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = text.indexOf('《', end);
        }
        return spannable;
    }
}
