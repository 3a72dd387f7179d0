/*
 * Receives progress as one integer status per call.
 */
package app.detect.listener;

public interface ProgressListener {
    void onProgress(int status);
}
