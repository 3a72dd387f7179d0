package app.ui.widget;

import android.graphics.Point;

/**
 * A camera that delivers preview frames to a CameraCallback.
 */
public interface CameraAdapter {

    /**
     * Frames and status go to this callback.
     */
    void start(CameraCallback callback);

    void stop();

    String getPreviewInfo();

    Point getPreviewSize();

    byte[] getPreviewData();

    int getRotation();
}
