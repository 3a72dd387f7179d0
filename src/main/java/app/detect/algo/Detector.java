/*
 * Defines a detection engine that is initialised with a listener, fed camera frames, asked to
 * compare two values and then released.
 */
package app.detect.algo;

import android.content.Context;

public interface Detector<T> {
    void feed(byte[] yuv, int width, int height, int orientation);

    void init(Context context, DetectorListener callback);

    float[] compare(T anchor, T subject);

    float getScore();

    void release();
}
