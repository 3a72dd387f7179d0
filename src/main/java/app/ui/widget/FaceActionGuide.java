/*
 * Maps a liveness action type to its on-screen instruction text and its guide animation resource.
 * Both methods group related types, so the moving and STILL variants of pitch, yaw, mouth and
 * blink share one entry. Both treat null or unlisted types as having no guide.
 */
package app.ui.widget;

import android.view.View;

import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import app.ui.R;

/**
 * 获取张嘴摇头点头动画图片
 */
public final class FaceActionGuide {

    public static String getActionText(View v, ABDetectType actionType) {
        // Starts empty, so null or an unlisted type returns an empty string rather than null. In
        // those cases v is never touched, since it is used only to reach resources.
        String tip = "";
        if (actionType != null) {
            switch (actionType) {
                // The text depends on direction for pitch down and for yaw left or right, while
                // POS_YAW and YAW_STILL share one left-or-right prompt.
                case POS_PITCH_UP:
                case PITCH_STILL:
                    tip = v.getResources().getString(R.string.face_detect_action_raise_head);
                    break;
                case POS_PITCH_DOWN:
                    tip = v.getResources().getString(R.string.face_detect_action_pitch_down_head);;
                    break;
                case POS_YAW:
                case YAW_STILL:
                    tip = v.getResources().getString(R.string.face_detect_action_turn_right_or_left);
                    break;
                case POS_YAW_RIGHT:
                    tip = v.getResources().getString(R.string.face_detect_action_turn_right);
                    break;
                case POS_YAW_LEFT:
                    tip = v.getResources().getString(R.string.face_detect_action_turn_left);
                    break;
                case MOUTH:
                case MOUTH_STILL:
                    tip = v.getResources().getString(R.string.face_detect_action_mounth);
                    break;
                case BLINK:
                case BLINK_STILL:
                    tip = v.getResources().getString(R.string.face_detect_action_blink);
                    break;
                default:
                    break;
            }
        }
        return tip;
    }


    public static int getActionAnimation(ABDetectType actionType) {
        if (actionType != null) {
            switch (actionType) {
                // Animations ignore direction: all pitch types share one resource and all yaw
                // types another.
                case POS_PITCH_UP:
                case POS_PITCH_DOWN:
                case PITCH_STILL:
                    return R.anim.rp_face_guide_pitch_anim;
                case POS_YAW:
                case POS_YAW_RIGHT:
                case POS_YAW_LEFT:
                case YAW_STILL:
                    return R.anim.rp_face_guide_yaw_anim;
                case MOUTH:
                case MOUTH_STILL:
                    return R.anim.rp_face_guide_mouth_anim;
                case BLINK:
                case BLINK_STILL:
                    return R.anim.rp_face_guide_blink_anim;
                default:
                    break;
            }
        }
        // -1 means there is no animation, so callers must check for it before using the result as
        // a resource id.
        return -1;
    }
}
