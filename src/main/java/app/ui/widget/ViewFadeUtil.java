/*
 * Fades views in from transparent to opaque over 500 ms with an AlphaAnimation. showWithFade pairs
 * the fade with FadeAnimationListener, so the view ends visible at full alpha with no animation
 * left.
 */
package app.ui.widget;

import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class ViewFadeUtil {

    /**
     * 淡入特效，效果为由透明变到不透明(从0到1)
     */
    public static void fadeIn(View view, Animation.AnimationListener listener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // Filling before and after holds alpha at 0 until the start and at 1 after the end, so the
        // view shows no flash at either edge.
        alphaAnimation.setFillBefore(true);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(listener);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 显示动画
     */
    public static void showWithFade(View view) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                view.setVisibility(View.VISIBLE);
                view.setAlpha(1.0f);
            } else {
                FadeAnimationListener helper = new FadeAnimationListener(view);
                fadeIn(view, helper);
            }
        } catch (Throwable e) {
        }
    }

}
