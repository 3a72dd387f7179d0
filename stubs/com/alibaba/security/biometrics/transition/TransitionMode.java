// Stand-in for the Alibaba real-person biometrics SDK (com.alibaba.security.biometrics), which cannot be had:
// the side a liveness page slides in from (NULL: no animation).
package com.alibaba.security.biometrics.transition;

public enum TransitionMode {
    BOTTOM,
    TOP,
    LEFT,
    RIGHT,
    NULL
}
