package com.landaRen.support.anim;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The loading spinner: one full turn about the view's centre every durationMillis, at an even
 * speed, repeated until the animation is cleared.
 */
public class LoadingAnimation extends RotateAnimation {
    public LoadingAnimation(Context context, long durationMillis) {
        // A pivot of 0.5 of the view's own size on each axis is its centre.
        super(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        setDuration(durationMillis);
        // Linear, so the speed does not dip at each turn as an easing curve would make it.
        setInterpolator(new LinearInterpolator());
        setRepeatCount(Animation.INFINITE);
        setRepeatMode(Animation.RESTART);
        setFillAfter(true);
    }
}
