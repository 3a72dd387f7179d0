/*
 * Listens to a fade-in animation. It makes the view visible when the animation starts. When it
 * ends, it sets the view fully opaque and clears the animation, so the fill-after state no longer
 * applies.
 */
package app.ui.widget;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;

public final class FadeAnimationListener implements Animation.AnimationListener {
    public final Animation.AnimationListener listener;
    public final View view;

    public FadeAnimationListener(View view) {
        this.view = view;
        // Always null with this constructor, so the chained onAnimationEnd call is skipped.
        this.listener = null;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        view.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.setAlpha(1.f);
        }
        view.clearAnimation();
        if (null != listener) {
            listener.onAnimationEnd(arg0);
        }
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
        view.setVisibility(View.VISIBLE);
    }
}
