// Stand-in for a type of the Alibaba face-liveness SDK's native engine (com.alibaba.security.biometrics.jni),
// which cannot be had: the action a frame's face data was measured for.
package com.alibaba.security.biometrics.jni;

public enum ABJniDetectType {
    DETECT_TYPE_NONE, DETECT_TYPE_BLINK, DETECT_TYPE_BLINK_STILL, DETECT_TYPE_MOUTH, DETECT_TYPE_MOUTH_STILL,
    DETECT_TYPE_YAW, DETECT_TYPE_YAW_STILL, DETECT_TYPE_PITCH, DETECT_TYPE_PITCH_STILL
}
