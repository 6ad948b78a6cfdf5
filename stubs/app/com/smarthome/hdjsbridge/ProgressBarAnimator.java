package com.smarthome.hdjsbridge;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Stand-in for the hdjsbridge web bridge (no package of it is served): the page-loading progress
 * bar's animations.
 */
public final class ProgressBarAnimator {

    private ProgressBarAnimator() {
    }

    public static void animateProgress(ProgressBar progressBar, int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress).setDuration(200).start();
    }

    public static void fadeOutAndHide(final ProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(100);
        progressBar.animate().alpha(0f).setDuration(300).withEndAction(() -> progressBar.setVisibility(View.GONE)).start();
    }
}
