/*
 * Drives a centred row with an icon and a tip text through the refresh states: reset stops the
 * icon and shows the pull prompt, pull switches to the release prompt, loading spins the icon and
 * shows the refreshing text, and noMore falls back to reset. The rotation is built once in the
 * constructor and reused on every loading call. The constructor ends with reset, so a new view
 * starts idle.
 */
package com.hd.smartCharge.base.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.smartCharge.base.R;

/**
 * Pull-to-refresh header: a spinning icon and a tip text for each pull state.
 */
public class LoadingTextHeaderView extends LinearLayout implements LoadMoreFooter {

    private final ImageView loadingIcon;
    private final TextView tipText;
    private final RotateAnimation rotateAnimation;

    public LoadingTextHeaderView(Context context) {
        this(context, null);
    }

    public LoadingTextHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.view_refresh_footer, this);
        tipText = findViewById(R.id.tv);
        loadingIcon = findViewById(R.id.iv_refreshing);
        // One full turn about the icon's own centre (pivot at 0.5 of its width and height), 600 ms
        // per turn at constant speed, repeated until clearAnimation stops it.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        setGravity(Gravity.CENTER);
        reset();
    }

    @Override
    public void reset() {
        loadingIcon.clearAnimation();
        tipText.setText(R.string.common_pull_refresh);
    }

    @Override
    public void pull() {
        tipText.setText(R.string.common_release_refresh);
    }

    @Override
    public void loading() {
        // Clearing first restarts the spin from zero when loading is called while it is already
        // turning.
        loadingIcon.clearAnimation();
        loadingIcon.startAnimation(rotateAnimation);
        tipText.setText(R.string.common_refreshing);
    }

    /**
     * A header has no end: it goes back to its idle text.
     */
    @Override
    public void noMore() {
        reset();
    }
}
