// Stand-in for a type of the Alibaba face-liveness SDK (com.alibaba.security.biometrics), which cannot be had:
// the liveness actions the detection flow asks for, each with the value the flow stores, and the still phases.
package com.alibaba.security.biometrics.service.model.detector;

public enum ABDetectType {
    NONE(-1), DONE(0), BLINK(1), MOUTH(2), POS_YAW(3), POS_PITCH(4), POS_YAW_LEFT(5), POS_YAW_RIGHT(6),
    POS_PITCH_UP(7), POS_PITCH_DOWN(8),
    // holding still before an action
    BLINK_STILL(11), MOUTH_STILL(12), YAW_STILL(13), PITCH_STILL(14);

    private final int value;

    ABDetectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
