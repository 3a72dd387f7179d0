/*
 * Extends the info listener with a callback that reports camera frame width, height and
 * orientation.
 */
package app.ui.widget;

import app.detect.context.DetectCallbacks.OnInfoListener;

/**
 * 人脸检测回调
 *
 */
public interface FrameSizeListener extends OnInfoListener {

    void onFrameSize(int frameWidth, int frameHeight, int cameraOrientation);

}
