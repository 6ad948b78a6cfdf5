package com.hd.smartCharge.base.widget.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull layout: a content view with an optional header above it and footer below it. Children in
 * order: the header (a LoadMoreFooter before the content), the content, the footer (a
 * LoadMoreFooter after the content). Pulling the content down past the header's height, or up past
 * the footer's height, and letting go triggers that edge until stop() is called.
 * <p>
 * Edges are numbered 0 left, 1 top, 2 right, 3 bottom; setPullEnabled takes the edge's bit
 * (1 &lt;&lt; edge: 2 top, 8 bottom).
 */
public class EasyPullLayoutJ extends FrameLayout {

    public static final int EDGE_TOP = 1;
    public static final int EDGE_BOTTOM = 3;

    private static final float DRAG_RATE = 0.5f;
    private static final long ROLL_DURATION = 250;

    private View header;
    private View content;
    private View footer;
    private PullStateListener listener;
    private int enabledEdges = (1 << EDGE_TOP) | (1 << EDGE_BOTTOM);
    private final int touchSlop;
    private float downY;
    private float lastY;
    private int pullingEdge = -1;
    private boolean triggered;
    private float offset;
    private ValueAnimator animator;

    public EasyPullLayoutJ(Context context) {
        this(context, null);
    }

    public EasyPullLayoutJ(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyPullLayoutJ(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPullStateListener(PullStateListener listener) {
        this.listener = listener;
    }

    /**
     * @param edgeBit 2 the top edge, 8 the bottom edge
     */
    public void setPullEnabled(int edgeBit, boolean enabled) {
        enabledEdges = enabled ? enabledEdges | edgeBit : enabledEdges & ~edgeBit;
    }

    /**
     * Ends a triggered pull: the content rolls back and the listener hears onStateFinished.
     */
    public void stop() {
        if (pullingEdge == -1) {
            return;
        }
        final int edge = pullingEdge;
        rollTo(0, new Runnable() {
            @Override
            public void run() {
                triggered = false;
                pullingEdge = -1;
                if (listener != null) {
                    listener.onStateFinished(edge);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LoadMoreFooter) {
                if (content == null) {
                    header = child;
                } else {
                    footer = child;
                }
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int height = bottom - top;
        if (header != null) {
            header.layout(header.getLeft(), -header.getMeasuredHeight(), header.getRight(), 0);
        }
        if (footer != null) {
            footer.layout(footer.getLeft(), height, footer.getRight(), height + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || triggered || (animator != null && animator.isRunning())) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && isEnabled(EDGE_TOP) && !content.canScrollVertically(-1)) {
                        pullingEdge = EDGE_TOP;
                    } else if (dy < 0 && isEnabled(EDGE_BOTTOM) && !content.canScrollVertically(1)) {
                        pullingEdge = EDGE_BOTTOM;
                    }
                    if (pullingEdge != -1) {
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pullingEdge == -1 || triggered) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float next = offset + (event.getY() - lastY) * DRAG_RATE;
                lastY = event.getY();
                setOffset(pullingEdge == EDGE_TOP ? Math.max(0, next) : Math.min(0, next), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    private void release() {
        final int edge = pullingEdge;
        if (percent() >= 1f) {
            triggered = true;
            float hold = pullingEdge == EDGE_TOP ? triggerDistance() : -triggerDistance();
            rollTo(hold, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStateChanged(edge);
                    }
                }
            });
        } else {
            rollTo(0, new Runnable() {
                @Override
                public void run() {
                    pullingEdge = -1;
                    if (listener != null) {
                        listener.onStateFinished(edge);
                    }
                }
            });
        }
    }

    private void rollTo(float target, final Runnable end) {
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target).setDuration(ROLL_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue(), false);
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                end.run();
            }
        });
        animator.start();
    }

    private void setOffset(float value, boolean fromMotion) {
        offset = value;
        for (View view : new View[]{header, content, footer}) {
            if (view != null) {
                view.setTranslationY(offset);
            }
        }
        if (listener != null && pullingEdge != -1) {
            listener.onPulling(pullingEdge, percent(), fromMotion);
        }
    }

    /**
     * How far the edge is pulled, from 0 to 1 (1: far enough to trigger on release).
     */
    private float percent() {
        return Math.min(1f, Math.abs(offset) / triggerDistance());
    }

    private float triggerDistance() {
        View edgeView = pullingEdge == EDGE_TOP ? header : footer;
        int height = edgeView != null ? edgeView.getHeight() : 0;
        return height > 0 ? height : 60 * getResources().getDisplayMetrics().density;
    }

    private boolean isEnabled(int edge) {
        return (enabledEdges & (1 << edge)) != 0;
    }

    /**
     * Pull callbacks; the state is the edge (1 top, 3 bottom).
     */
    public abstract static class PullStateListener {

        /**
         * The edge was pulled far enough and let go: it stays open until stop().
         */
        public abstract void onStateChanged(int state);

        /**
         * @param percent how far the edge is pulled, 1 when far enough to trigger
         * @param fromMotion true while the finger drives the pull, false while it rolls
         */
        public abstract void onPulling(int state, float percent, boolean fromMotion);

        /**
         * The edge rolled back closed.
         */
        public void onStateFinished(int state) {
        }
    }
}
