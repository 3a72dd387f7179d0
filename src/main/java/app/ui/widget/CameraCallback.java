package app.ui.widget;

/**
 * What a camera adapter reports: ready, a status change, and each preview frame.
 */
public interface CameraCallback {

    void onReady();

    void onStatus(int type, String message);

    /**
     * Every frame carries its own width, height and rotation.
     */
    void onPreviewFrame(byte[] data, int width, int height, int rotation);
}
