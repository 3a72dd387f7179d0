/*
 * Copies the liveness resource ids into named constants. AnimRes holds an in and an out animation
 * for each of four sides (top, bottom, left, right), and AnimResources holds the window background
 * drawable.
 */
package biometrics.core;

import biometrics.R;

/**
 * Resource ids the liveness pages use: the page transitions and the window background.
 */
public final class Res {

    /**
     * Each side has a matching pair: an entering animation and a leaving animation.
     */
    public static final class AnimRes {
        public static final int rp_anim_face_top_in = R.anim.rp_anim_face_top_in;
        public static final int rp_anim_face_top_out = R.anim.rp_anim_face_top_out;
        public static final int rp_anim_face_bottom_in = R.anim.rp_anim_face_bottom_in;
        public static final int rp_anim_face_bottom_out = R.anim.rp_anim_face_bottom_out;
        public static final int rp_anim_face_left_in = R.anim.rp_anim_face_left_in;
        public static final int rp_anim_face_left_out = R.anim.rp_anim_face_left_out;
        public static final int rp_anim_face_right_in = R.anim.rp_anim_face_right_in;
        public static final int rp_anim_face_right_out = R.anim.rp_anim_face_right_out;
    }

    public static final class AnimResources {
        public static final int rpsdk_face_win_bg = R.drawable.rpsdk_face_win_bg;
    }
}
