/*
 * Callback for frame bytes, status changes, a face rectangle and data-ready notifications.
 */
package app.sdk.callback;

public interface FrameCallback {

    void onFrame(byte[] frame);

    void onStatusChanged(final StatusCallback callback, boolean status);

    void onFaceRect(int l, int t, int r, int b);

    void onDataReady(final DataCallback callback);

}
