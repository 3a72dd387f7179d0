// Stand-in for a type of the Alibaba face-liveness SDK (com.alibaba.security.biometrics), which cannot be had:
// the phases of one detection run, in order.
package com.alibaba.security.biometrics.service.model;

public enum ABDetectPhase {
    INIT(0), FACE_DETECT(1), FINISH(2);

    private final int value;

    ABDetectPhase(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
