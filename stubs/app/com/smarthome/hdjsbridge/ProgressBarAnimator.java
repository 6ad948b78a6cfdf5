/*
 * Stand-in for the com.smarthome.hdjsbridge web bridge library (no package serves it): moves the
 * page-load progress bar and hides it when loading is done.
 */
package com.smarthome.hdjsbridge;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ProgressBar;

public final class ProgressBarAnimator {

    private ProgressBarAnimator() {
    }

    public static void animateProgress(ProgressBar progressBar, int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setAlpha(1f);
        ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), progress).setDuration(200).start();
    }

    public static void fadeOutAndHide(final ProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(100);
        progressBar.animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        }).start();
    }
}
