/*
 * Implements the detector contract with no work: frames are ignored, and init reports the detector
 * ready at once.
 */
package app.detect.algo;

import android.content.Context;

public class EmptyDetector implements Detector<Object> {
    @Override
    public void feed(byte[] yuv, int width, int height, int orientation) {
    }

    @Override
    public void init(Context context, DetectorListener callback) {
        // A null callback is allowed and is skipped.
        if (callback != null) {
            callback.onReady(this);
        }
    }

    @Override
    public float[] compare(Object anchor, Object subject) {
        // Returns an empty array rather than null, so callers can read its length without a check.
        return new float[0];
    }

    @Override
    public float getScore() {
        return 0;
    }

    @Override
    public void release() {
    }
}
