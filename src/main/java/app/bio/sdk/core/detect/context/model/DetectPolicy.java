package app.bio.sdk.core.detect.context.model;

/**
 * Per-run detection settings that DetectContext creates on first use; reset marks the start of a step.
 */
public class DetectPolicy {
    private long startTime;

    public void reset() {
        // Wall-clock start of the step, in milliseconds; 0 until reset first runs.
        startTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }
}
