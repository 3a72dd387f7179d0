/*
 * Receives a ready detector, failures with a code and cause, and plain status codes.
 */
package app.detect.algo;

public interface DetectorListener {
    void onReady(Detector engine);

    void onFailure(int code, Throwable cause);

    void onCode(int status);

}
