/*
 * Draws three filled green rings behind its children while an endless 3-second animator runs. Each
 * animation frame stores the animated value in progress and redraws, and onDraw derives every
 * ring's size and opacity from that value. stopRippleAnimation, also run on detach, cancels the
 * animator and clears the rings; release additionally removes the listeners and drops the
 * animator.
 */
package com.hd.smartCharge.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A layout that draws rings spreading out from its centre behind its children while charging.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION_MS = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A layout skips onDraw unless this is cleared, and then no ring would be drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#3AC71D"));
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    public void startRippleAnimation() {
        // A second start while the animation is running is ignored, so only one animator drives
        // progress.
        if (isRippleAnimationRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // progress goes back to 0 so the next start begins with the rings at their smallest.
        progress = 0f;
        invalidate();
    }

    public void release() {
        stopRippleAnimation();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A cancelled animator is not running, so nothing is drawn; the invalidate in
        // stopRippleAnimation therefore clears the rings.
        if (!isRippleAnimationRunning()) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The rings are bounded by the shorter half-side, so the largest ring still fits inside
        // the view.
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // rings start one after another and fade as they grow
            float p = (progress + (float) i / RIPPLE_COUNT) % 1f;
            // With progress 0.5 the three rings get p 0.5, 0.83 and 0.17, alpha 45, 15 and 75, and
            // radii of 70, 90 and 50 percent of maxRadius; a ring reaching full size wraps back to
            // 40 percent at full opacity.
            paint.setAlpha((int) (90 * (1f - p)));
            canvas.drawCircle(cx, cy, maxRadius * (0.4f + 0.6f * p), paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps the animator from invalidating a view that is no longer shown.
        stopRippleAnimation();
    }
}
