/*
 * Holds the mutable state of one detection run in a lazily created shared instance: running and
 * enabled flags, the phase, an ordered list of detection types with a cursor into it, step and
 * progress counters, the latest frame result, face state, angle, policy and extras. Callers
 * install the type list with setTypes, then step through it with nextType until it returns DONE,
 * using isLastType and getNextIndex to look ahead. start and stop change only the run flag, phase
 * and step index, and clearState wipes per-attempt values; none of them touches the type list.
 */
package app.detect.context;

import android.os.Bundle;

import com.alibaba.security.biometrics.service.model.ABDetectPhase;
import com.alibaba.security.biometrics.service.model.detector.ABDetectType;

import app.detect.frame.BiometricResult;
import app.bio.sdk.core.detect.context.model.DetectPolicy;
import app.bio.sdk.core.detect.context.model.DetectResult;

import java.util.List;

public class DetectContext {
    /**
     * Public and mutable, so code may replace or clear the shared instance directly; getInstance
     * builds a new one the next time it finds null.
     */
    public static DetectContext instance = null;
    public static final String TAG = "ABDetectContext";
    public boolean enabled;
    public boolean running;
    public long startTime = -1;
    public int faceState;
    /**
     * Cursor into types; -1 means no type has been taken yet.
     */
    public int typeIndex = -1;
    public int stepIndex = 0;
    public int stepHeight = 0;
    public int stepOffset = 0;
    public int progressSteps = 0;
    public boolean blinkFlag = false;
    public int angle = 270;
    public int mouthFlag = 0;
    public BiometricResult frame;
    public List<ABDetectType> types;
    /**
     * Starts as DONE, but setTypes changes it to NONE until the first nextType call.
     */
    public ABDetectType currentType = ABDetectType.DONE;
    public ABDetectPhase phase = ABDetectPhase.INIT;
    public DetectPolicy policy;
    /**
     * One Bundle per context, handed out by reference from getExtras, so a change made by any
     * caller is seen by all.
     */
    public Bundle extras = new Bundle();
    public DetectResult detectResult;

    public void setPhase(ABDetectPhase phase) {
        this.phase = phase;
    }

    private void reset() {
        enabled = false;
        faceState = -100;
        stepHeight = 0;
        frame = null;
        mouthFlag = 0;
        startTime = 0;
        blinkFlag = false;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setStepOffset(int offset) {
        this.stepOffset = offset;
    }

    public int getStepCount() {
        return progressSteps;
    }

    public void setStepHeight(int height) {
        stepHeight = height;
    }

    public void setStepIndex(int index) {
        stepIndex = index;
    }

    public void setMouthFlag(int flag) {
        mouthFlag = flag;
    }

    public ABDetectPhase getPhase() {
        return phase;
    }

    public int getStepHeight() {
        return stepHeight;
    }

    public List<ABDetectType> getTypes() {
        return types;
    }

    public BiometricResult getFrame() {
        return frame;
    }

    public int getFaceState() {
        return faceState;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public int getStepOffset() {
        return stepOffset;
    }

    public int getMouthFlag() {
        return mouthFlag;
    }


    public DetectResult getDetectResult() {
        return detectResult;
    }

    public ABDetectType getCurrentType() {
        return currentType;
    }

    public int getTypeCount() {
        return types == null ? 0 : types.size();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isBlink() {
        return blinkFlag;
    }

    public int getAngle() {
        return angle;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    /**
     * Advances the cursor and returns the new type, or DONE once the list is exhausted or null.
     * With types [A, B]: after setTypes the calls return A (index 0), then B (index 1), then DONE
     * on every later call while the index stays at 1.
     */
    public ABDetectType nextType() {
        currentType = ABDetectType.DONE;
        if (types != null && typeIndex < types.size() - 1) {
            typeIndex++;
            currentType = types.get(typeIndex);
        }
        return currentType;
    }

    /**
     * Resets per-attempt values only; types, typeIndex, phase, stepIndex, angle, policy and extras
     * keep their values, and startTime becomes 0 rather than its initial -1.
     */
    public void clearState() {
        enabled = false;
        faceState = -100;
        stepHeight = 0;
        frame = null;
        mouthFlag = 0;
        startTime = 0;
        blinkFlag = false;
    }

    /**
     * Index nextType would move to: 0 right after setTypes, 1 after the first type is taken.
     */
    public int getNextIndex() {
        return typeIndex + 1;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBlink(boolean blink) {
        this.blinkFlag = blink;
    }

    /**
     * Never returns null: a missing policy, including after setConfig(null), is replaced by a new
     * DetectPolicy that is kept for later calls.
     */
    public DetectPolicy getConfig() {
        if (policy == null) {
            policy = new DetectPolicy();
        }
        return policy;
    }

    /**
     * Does not rewind typeIndex; call setTypes to restart the type sequence.
     */
    public void start() {
        running = true;
        setPhase(ABDetectPhase.INIT);
        setStepIndex(0);
    }

    public void stop() {
        running = false;
    }

    public void setFaceState(int state) {
        faceState = state;
    }

    /**
     * Keeps the caller's list object itself and rewinds the cursor, so the next nextType returns
     * its first element.
     */
    public void setTypes(List<ABDetectType> types) {
        this.types = types;
        typeIndex = -1;
        currentType = ABDetectType.NONE;
    }

    /**
     * Empties the stored list in place, which empties the list the caller passed to setTypes too;
     * typeIndex is not rewound, so afterwards isLastType is true and nextType returns DONE.
     */
    public void clearTypes() {
        if (types != null) {
            types.clear();
        }
    }

    public void setConfig(DetectPolicy config) {
        this.policy = config;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setFrame(BiometricResult frame) {
        this.frame = frame;
    }

    /**
     * A null list counts as finished, and so does an empty one: typeIndex -1 >= size - 1 = -1.
     */
    public boolean isLastType() {
        if (types == null) {
            return true;
        }
        return typeIndex >= types.size() - 1;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isRunning() {
        return running;
    }

    public void setStepCount(int count) {
        this.progressSteps = count;
    }

    /**
     * Creates the shared instance on first use and returns that same object afterwards until
     * instance is set to null.
     */
    public static DetectContext getInstance() {
        if (instance == null) {
            instance = new DetectContext();
        }
        return instance;
    }

    public void setDetectResult(DetectResult result) {
        this.detectResult = result;
    }
}
