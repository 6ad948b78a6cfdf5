package com.hd.smartCharge.ui.me.repair.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Ignores drags on the rating bar; only a near-stationary tap is passed on when released.
 */
public final class CommentDialog$TouchListener implements View.OnTouchListener {
    /**
     * X position of the last ACTION_DOWN, compared against the release position.
     */
    private float downX;

    CommentDialog$TouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN (0) is consumed so the bar never sees the press. Its x is kept for the
        // release check.
        if (motionEvent.getAction() == 0) {
            this.downX = motionEvent.getX();
            return true;
        } else if (motionEvent.getAction() == 2) {
            // ACTION_MOVE (2) is consumed so dragging cannot move the stars.
            return true;
        } else if (motionEvent.getAction() == 1) {
            // On ACTION_UP (1), the event goes to the bar only if horizontal travel is under 10
            // px. For example, down at 100 and up at 105 is passed on, while up at 120 is
            // consumed.
            return !(Math.abs(this.downX - motionEvent.getX()) < 10);
        } else {
            // Every other action, such as a cancel, is left to the bar.
            return false;
        }
    }
}
