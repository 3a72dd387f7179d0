/*
 * Sets the activity's pending transition animation from a TransitionMode. A null mode and NULL
 * both turn the animation off.
 */
package app.ui.widget;

import android.app.Activity;

import com.alibaba.security.biometrics.transition.TransitionMode;

import biometrics.core.Res.AnimRes;

/**
 * The animations with {@link TransitionMode} bind.
 */
public final class TransitionAnimator {
    /**
     * Animate with the {@link TransitionMode}.
     * @param activity current activity
     * @param type transition mode
     */
    public static void applyTransition(Activity activity, TransitionMode type) {
        if (type == null) {
            activity.overridePendingTransition(0, 0);
            return;
        }
        // Each mode uses the animation pair named for the opposite side: BOTTOM uses the top pair,
        // TOP the bottom pair, LEFT the right pair and RIGHT the left pair. A mode not listed
        // leaves the pending transition unchanged.
        switch (type) {
            case BOTTOM:
                activity.overridePendingTransition(AnimRes.rp_anim_face_top_in, AnimRes.rp_anim_face_top_out);
                break;
            case TOP:
                activity.overridePendingTransition(AnimRes.rp_anim_face_bottom_in, AnimRes.rp_anim_face_bottom_out);
                break;
            case LEFT:
                activity.overridePendingTransition(AnimRes.rp_anim_face_right_in, AnimRes.rp_anim_face_right_out);
                break;
            case RIGHT:
                activity.overridePendingTransition(AnimRes.rp_anim_face_left_in, AnimRes.rp_anim_face_left_out);
                break;
            case NULL:
                activity.overridePendingTransition(0, 0);
                break;
        }
    }
}
