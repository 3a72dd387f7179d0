/*
 * Receives start, stop and pause notifications, none with arguments.
 */
package app.detect.listener;

public interface StateListener {
    void onStart();

    void onStop();

    void onPause();

}
