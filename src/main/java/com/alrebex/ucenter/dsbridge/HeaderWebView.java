package com.alrebex.ucenter.dsbridge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The user-centre header (the #/header page) that a host app embeds in its own screen.
 */
public class HeaderWebView extends DWebView {

    public HeaderWebView(Context context) {
        super(context);
    }

    public HeaderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks the header page to fetch the VIP level image again (it answers through
     * get_header_vip_level).
     */
    public void freashHeaderLeavel() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("window.freashHeaderLeavel && window.freashHeaderLeavel();", null);
            }
        });
    }
}
