/*
 * Load-more indicator that inflates view_refresh_footer into this LinearLayout and drives a tip
 * text and a spinning icon. The four LoadMoreFooter states set the text, and loading and noMore
 * also start, stop or hide the icon. The view starts in the reset (idle) state.
 */
package com.hd.smartCharge.base.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hd.smartCharge.base.R;

public class TextLoadMoreFooterView extends LinearLayout implements LoadMoreFooter {

    private ImageView loadingIcon;
    private TextView tipText;

    private RotateAnimation rotateAnimation;

    private String noMoreText = "已经到底了";


    public TextLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public TextLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextLoadMoreFooterView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the footer's children directly to this layout.
        View view = View.inflate(context, R.layout.view_refresh_footer, this);

        tipText = (TextView) view.findViewById(R.id.tv);
        loadingIcon = (ImageView) view.findViewById(R.id.iv_refreshing);

        // Spins a full turn about the icon's centre every 600 ms and repeats until cleared.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(600);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);

        // The resource string replaces the field default; setNoMoreText can still override it
        // afterwards.
        noMoreText = context.getResources().getString(R.string.common_no_more);

        setGravity(Gravity.CENTER);
        reset();
    }

    @Override
    public void reset() {
        // The icon is made visible again here because noMore hides it.
        loadingIcon.setVisibility(View.VISIBLE);
        loadingIcon.clearAnimation();
        rotateAnimation.reset();
        tipText.setText("加载更多");
        Log.d("TextLoadMoreFooterView", "idle");
    }

    @Override
    public void pull() {
        tipText.setText("松开立即加载");
        Log.d("TextLoadMoreFooterView", "move");
    }

    @Override
    public void loading() {
        // Clears any animation still attached before reattaching and starting the spin.
        loadingIcon.clearAnimation();
        loadingIcon.setAnimation(rotateAnimation);
        rotateAnimation.start();
        tipText.setText("正在加载");
        Log.d("TextLoadMoreFooterView", "load more");
    }

    @Override
    public void noMore() {
        loadingIcon.clearAnimation();
        rotateAnimation.reset();
        // GONE takes the icon out of the layout, so only the no-more text stays centred.
        loadingIcon.setVisibility(GONE);
        tipText.setText(noMoreText);
        Log.d("TextLoadMoreFooterView", "no more");
    }

    public void setNoMoreText(String noMoreText) {
        this.noMoreText = noMoreText;
    }
}
