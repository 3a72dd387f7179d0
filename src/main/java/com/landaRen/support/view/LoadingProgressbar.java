package com.landaRen.support.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The thin page-loading bar of the SDK's web pages: setSchedule moves it smoothly to the page's
 * progress (0..max) and hides it once the page is loaded; reset shows it again from 0.
 */
public class LoadingProgressbar extends ProgressBar {
    private static final long STEP_MILLIS = 200;
    private ValueAnimator animator;

    public LoadingProgressbar(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
    }

    public void setSchedule(int progress) {
        if (animator != null) {
            // A running animation is cancelled so that two animators never set the progress; the
            // new one starts from where the old one stopped.
            animator.cancel();
        }
        // This is checked before clamping, so progress above max is animated to max and still
        // counts as done.
        final boolean done = progress >= getMax();
        setVisibility(View.VISIBLE);
        animator = ValueAnimator.ofInt(getProgress(), Math.min(progress, getMax()));
        animator.setDuration(STEP_MILLIS);
        animator.addUpdateListener(animation -> {
            setProgress((Integer) animation.getAnimatedValue());
            // The bar hides only on the last frame of a finished run. A cancelled run never
            // reaches fraction 1, so the bar stays visible.
            if (done && animation.getAnimatedFraction() >= 1f) {
                setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        // The cancel comes first so that an old animation cannot move the bar after this.
        setProgress(0);
        setVisibility(View.VISIBLE);
    }
}
