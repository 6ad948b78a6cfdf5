package com.hd.smartCharge.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import cn.alrebex.it.logger.Logger;

/**
 * One line of text that scrolls sideways (the framework's marquee) while started. The argument of
 * startScroll / stopScroll names the caller, for the log.
 */
public class MarqueeView extends AppCompatTextView {

    private static final String TAG = "MarqueeView";

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    public void setContent(String content) {
        setText(content);
    }

    public void startScroll(String from) {
        Logger.d(TAG, "startScroll from " + from);
        setSelected(true);
    }

    public void stopScroll(String from) {
        Logger.d(TAG, "stopScroll from " + from);
        setSelected(false);
    }
}
