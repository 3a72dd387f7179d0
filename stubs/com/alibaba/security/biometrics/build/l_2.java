// Stand-in for a class of the Alibaba face-liveness SDK (obfuscated name com.alibaba.security.biometrics.build.l_2),
// which cannot be had: the liveness page's voice-prompt component and its prompt steps, each naming the raw sound
// resource the SoundPlayer looks up. As a page component it keeps the PageComponent defaults.
package com.alibaba.security.biometrics.build;

import app.ui.widget.PageComponent;

public class l_2 extends PageComponent {

    public enum a {
        BLINK("face_blink"), MOUTH("face_mouth"), POS_YAW("face_yaw"), POS_PITCH_UP("face_pitch_up"), DING("face_ding");

        public final String resourceName;

        a(String resourceName) {
            this.resourceName = resourceName;
        }
    }
}
